package unnamed;

import android.content.Context;
import android.os.SystemClock;

/**
 * The trusted device id (and OAID) of the device-id service. The service's SDK is not in this
 * build, so no id can be had: a request answers at once that it failed, with an empty id, and the
 * result callback hears the failure.
 */
public class TrustedIdManager {

    public static final String SOURCE = "shumeng";

    private static Context appContext;
    private static SdkConfig2 config;

    public static void init(Context context, SdkConfig2 sdkConfig) {
        appContext = context.getApplicationContext();
        config = sdkConfig;
    }

    public static boolean isInitialized() {
        return appContext != null && config != null;
    }

    /**
     * The id known now (none: ""); the listener hears how the request ended.
     */
    public static String getTrustedId(TrustedIdListener listener) {
        long start = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onTrustedId(false, "", SOURCE);
        }
        ShumengRequestManager.notifyResult(false, SystemClock.elapsedRealtime() - start);
        return "";
    }

    public static void requestOaid(ShumengRequestManager.OaidCallback callback) {
        if (callback != null) {
            callback.onResult(false, "");
        }
    }

    public interface TrustedIdListener {
        void onTrustedId(boolean success, String trustedId, String source);
    }
}
