/*
 * Writes download events to the Android log under a single tag. trace and debug prefix each entry
 * with the calling class and method, found by walking a new stack trace. info, logEntity and
 * logMessage write the message alone.
 */
package unnamed;

import android.util.Log;

/**
 * The downloader's debug log: which download event ran, and what it reported.
 */
public class DownloadLogger {

    public static final String TAG = "Download";

    /**
     * Logs the method that called it.
     */
    public static void trace() {
        Log.d(TAG, caller());
    }

    public static void logEvent() {
        trace();
    }

    public static void debug(Object message) {
        Log.d(TAG, caller() + ": " + message);
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logListener(Object listener) {
        debug(listener);
    }

    public static void logEntity(Object entity) {
        info(entity);
    }

    public static void logMessage(String message) {
        info(message);
    }

    private static String caller() {
        // The first frame outside DownloadLogger names the caller, so helper hops inside this
        // class are skipped. For example, logEvent calling trace still logs logEvent's own caller.
        // If no frame qualifies, the result is empty.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(DownloadLogger.class.getName())) {
                return element.getClassName() + "." + element.getMethodName();
            }
        }
        return "";
    }
}
