// Stand-in for the Kuaishou (kwad) ad SDK's system helpers: a short vibration, and running work on
// the main thread later.
package com.kwad.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class SystemUtils {
    private static final long VIBRATE_MS = 100L;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private SystemUtils() {
    }

    public static void vibrate(Context context, Vibrator vibrator) {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
