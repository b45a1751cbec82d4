/*
 * Writes debug-level logcat lines, under the tag "martial" or a given one, only while
 * Logger.enabled is true. String.valueOf turns a null message into "null".
 */
package com.lorvelix.device;

import android.util.Log;

import com.lorvelix.quota.Logger;

/**
 * The statistics SDK's debug log; silent unless {@link Logger#enabled}.
 */
public class DebugLog {

    private static final String TAG = "martial";

    public static void log(String message) {
        if (Logger.enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        if (Logger.enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
