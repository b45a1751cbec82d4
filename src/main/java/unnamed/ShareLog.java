/*
 * Writes verbose, debug, warning and error messages to Android Log under TAG, but only while
 * sEnabled is true.
 */
package unnamed;

import android.util.Log;

public class ShareLog {

    public static String TAG = "KMShareTag -> ";

    /**
     * Starts as false, so nothing is logged until some code sets it.
     */
    public static boolean sEnabled;

    public static boolean isEnabled(){
        return sEnabled;
    }

    public static void logVerbose(String message) {
        if (isEnabled()) {
            Log.v(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (isEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void logWarning(String message) {
        if (isEnabled()) {
            Log.w(TAG, message);
        }
    }

    public static void logError(String message) {
        if (isEnabled()) {
            Log.e(TAG, message);
        }
    }

    public static void logErrorMessage(String message) {
        // Logs at error level under TAG, exactly as logError does.
        if (isEnabled()) {
            Log.e(TAG, message);
        }
    }
}
