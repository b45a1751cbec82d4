package unnamed;

import android.util.Log;

/**
 * Debug log of the app: written to logcat while its switch is on (the app's debug switch unless
 * setDebug changed it); errors are always written.
 */
public class AppLogger {
    private static volatile Boolean enabled;

    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled != null ? enabled : AppContextHolder.isLogEnabled();
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
