package com.lorvelix.util;

import android.util.Log;

import com.lorvelix.quota.Logger;

/**
 * The statistics SDK's log under a tag; silent unless {@link Logger#enabled}.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        if (Logger.enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
