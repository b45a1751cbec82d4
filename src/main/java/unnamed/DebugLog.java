/*
 * Static logging helpers that write through Android's Log. Each one stays silent unless
 * DeviceIdConfig.initialized is set. The debug, warning and info helpers share the "qmid" tag, and
 * the two tagged variants take their tag from the caller.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

    /**
     * Logs debugging info.
     */
    public static void debug(String str) {
        // The flag is read on every call rather than cached.
        if (DeviceIdConfig.initialized) {
            Log.d("qmid", str);
        }
    }

    /**
     * Logs warnings.
     */
    public static void warning(String str) {
        if (DeviceIdConfig.initialized) {
            Log.w("qmid", str);
        }
    }

    /**
     * Logs info.
     */
    public static void info(String str) {
        if (DeviceIdConfig.initialized) {
            Log.i("qmid", str);
        }
    }

    /**
     * Log exceptions.
     */
    public static void logException(Exception exception) {
        if (DeviceIdConfig.initialized) {
            // The stack trace goes to standard error through printStackTrace, not through Log.
            exception.printStackTrace();
        }
    }

    /**
     * Log verbose info.
     */
    public static void verbose(String verbose) {
        if (DeviceIdConfig.initialized) {
            Log.v("", verbose);
        }
    }

    public static void errorWithTag(String tag, String err) {
        if (DeviceIdConfig.initialized) {
            Log.e(tag, err);
        }
    }

    public static void infoWithTag(String tag, String info) {
        if (DeviceIdConfig.initialized) {
            Log.i(tag, info);
        }
    }


}
