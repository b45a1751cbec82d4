// Stand-in for the Kuaishou (kwad) ad SDK's logger: writes to logcat.
package com.kwad.sdk.core.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "KsAdSDK";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printStackTraceOnly(Throwable throwable) {
        Log.w(TAG, Log.getStackTraceString(throwable));
    }
}
