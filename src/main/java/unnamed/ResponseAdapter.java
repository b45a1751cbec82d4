package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 响应适配器
 *
 */
public interface ResponseAdapter<R, T> extends CallAdapter<R, T> {

    /**
     * 获取内部响应的类型
     */
    Type getResponseType();

    @Override
    default Type responseType() {
        return getResponseType();
    }

    /**
     * 将 {@link Call} 转为自定义的目标类型对象返回
     *
     * @param call {@link Call}
     * @return 任意类型的对象 (取决于 {@link #getResponseType()} 与具体的实现)
     */
    @Override
    T adapt(Call<R> call);

    /**
     * Builds adapters per return type. get returns null when this factory cannot handle the type.
     */
    abstract class AdapterFactory extends CallAdapter.Factory {

        /**
         * Returns a {@link ResponseAdapter} for {@code returnType}, or null if it cannot be handled by this factory.
         */
        @Nullable
        @Override
        public abstract ResponseAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        /**
         * Thin delegates to CallAdapter.Factory's helpers for use by factory subclasses.
         */
        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return CallAdapter.Factory.getParameterUpperBound(index, type);
        }

        public static Class<?> getRawType(Type type) {
            return CallAdapter.Factory.getRawType(type);
        }
    }
}
