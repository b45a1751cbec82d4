package com.dalsavel.mobad.util;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * The own ad SDK's log: writes while the app logs for debugging (set at the SDK's init).
 */
public class KMAdLogCat {

    public static final String TAG = "KMAdSdk";

    private static volatile boolean debug;

    /**
     * Follows the app's debug logging.
     */
    public static void init() {
        debug = LogCat.isLogDebug();
    }

    public static boolean isDebugModle() {
        return debug;
    }

    public static void d(String tag, String message) {
        if (debug) {
            LogCat.d(tag, message);
        }
    }

    public static void d(Object message) {
        if (debug) {
            LogCat.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (debug) {
            LogCat.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (debug) {
            LogCat.e(tag, message);
        }
    }

    public static void e(String message) {
        if (debug) {
            LogCat.e(TAG, message);
        }
    }

    public static void e(String format, Object... args) {
        if (debug) {
            LogCat.e(TAG, String.format(format, args));
        }
    }
}
