package com.dalsavel.mobad.util;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * The own ad SDK's log: writes while the app logs for debugging (set at the SDK's init).
 */
public class KMAdLogCat {

    public static final String TAG = "KMAdSdk";

    /**
     * Whether the SDK logs (the app logs for debugging).
     */
    public static volatile boolean isDebug;

    /**
     * Follows the app's debug logging.
     */
    public static void init() {
        isDebug = LogCat.isLogDebug();
    }

    public static boolean isDebugModle() {
        return isDebug;
    }

    public static void d(String tag, String message) {
        if (isDebug) {
            LogCat.d(tag, message);
        }
    }

    public static void d(Object message) {
        if (isDebug) {
            LogCat.d(TAG, String.valueOf(message));
        }
    }

    public static void d1(String message) {
        d(message);
    }

    /**
     * Logs that the calling method ran (its class and name).
     */
    public static void d() {
        if (isDebug) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = trace.length > 3 ? trace[3] : trace[trace.length - 1];
            LogCat.d(TAG, caller.getClassName() + "." + caller.getMethodName());
        }
    }

    public static void i(String tag, String message) {
        if (isDebug) {
            LogCat.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isDebug) {
            LogCat.e(tag, message);
        }
    }

    /**
     * An error the SDK caught, with its message.
     */
    public static void e(Throwable throwable) {
        if (isDebug) {
            LogCat.e(TAG, String.valueOf(throwable));
        }
    }

    public static void e(String message) {
        if (isDebug) {
            LogCat.e(TAG, message);
        }
    }

    public static void e(String format, Object... args) {
        if (isDebug) {
            LogCat.e(TAG, String.format(format, args));
        }
    }
}
