package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流式响应接口
 */
public interface StreamResponse extends Closeable {
    /**
     * 判断请求是否成功
     * @return true表示请求成功，false表示失败
     */
    boolean isSuccessful();

    /**
     * 获取响应消息
     * @return 响应消息，可能为null
     */
    @Nullable
    String getMessage();

    /**
     * 获取输入流
     * @return 输入流
     * @throws IOException 当获取输入流失败时抛出
     */
    @NonNull
    InputStream getInputStream() throws IOException;

    /**
     * 获取错误信息
     * @return 错误信息，可能为null
     */
    @Nullable
    String error();
}
