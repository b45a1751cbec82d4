// Stand-in for the Pangle growth (pangrowth) mini-game SDK's logger: writes to logcat.
package com.bytedance.pangrowthsdk.minigame.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
