/*
 * Base for speech engines that keeps the current session state, parameters and config. By default
 * it rejects the engine-specific calls from SpeechEngineApi by throwing IllegalAccessException, so
 * only subclasses that override them support them. Subclasses must implement handleEvent, while
 * dispatch and formatInfo return false and an empty string unless overridden.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

/**
 * <p> 语音引擎的基类
 */
public abstract class SpeechEngine<S> implements SpeechEngineApi<SpeechConfig, SpeechParams, S> {

    /**
     * Static, so setDebugMode on any engine switches debugging for every engine in the process.
     */
    public static boolean debugEnabled;// 默认调试模式关闭

    public S data;// 引擎当前状态
    public SpeechParams params;
    public SpeechConfig config;

    @Override
    public S getSession() {
        return data;
    }

    public void setDebugMode(boolean enable) {
        debugEnabled = enable;
    }

    @Override
    public void setStereoVolume(float left, float right) throws IllegalAccessException {
        throw new IllegalAccessException("百度引擎专用接口，该引擎没有此接口，非法调用！");
    }

    @Override
    public int setParameter(String key, String value) throws IllegalAccessException {
        throw new IllegalAccessException("百度引擎专用接口，该引擎没有此接口，非法调用！");
    }

    @Override
    public int setParameters(List<Pair<String, String>> params) throws IllegalAccessException {
        throw new IllegalAccessException("百度引擎专用接口，该引擎没有此接口，非法调用！");
    }

    @Override
    public String getTextCommand(String cmd) throws IllegalAccessException {
        throw new IllegalAccessException("讯飞引擎专用接口，该引擎没有此接口，非法调用！");
    }

    @Override
    public boolean isEnabled() throws IllegalAccessException {
        throw new IllegalAccessException("讯飞引擎专用接口，该引擎没有此接口，非法调用！");
    }

    public String formatInfo(Object... infos) {
        return "";
    }

    public abstract boolean handleEvent(SpeechEvent event);

    /**
     * Returns false without invoking callback, so a caller waiting for onResult gets no call from
     * this default.
     */
    public boolean dispatch(SpeechEvent event, ResultCallback callback) {
        return false;
    }

    /**
     * <p> 事件返回结果的回调类
     */
    public interface ResultCallback {

        void onResult(boolean success, int code);

    }

}
