package unnamed;

/**
 * The callbacks of the trusted device id service ({@link TrustedIdManager}): one for an OAID
 * request, and the one the app sets to hear how each trusted id request ended and how long it
 * took.
 */
public class ShumengRequestManager {

    private static volatile ResultCallback resultCallback;

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Tells the callback the app set, if any, how a request ended.
     */
    public static void notifyResult(boolean success, long timeCost) {
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(success, timeCost);
        }
    }

    public interface OaidCallback {
        void onResult(boolean success, String oaid);
    }

    public interface ResultCallback {
        void onResult(boolean success, long timeCost);
    }
}
