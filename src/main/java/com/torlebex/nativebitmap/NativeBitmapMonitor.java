/*
 * Polls Java heap usage on a background thread. When the used share of the maximum heap reaches a
 * threshold, it notifies a listener, stops polling and starts NativeBitmap. A single process-wide
 * instance is reached through getInstance, and start takes effect only on its first call.
 */
package com.torlebex.nativebitmap;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.NamedHandlerThread;
import unnamed.TriggerListener;

@Keep
public class NativeBitmapMonitor {

    private static final String TAG = "NativeBitmapMonitor";

    /**
     * 最小检测间隔时间，单位：ms，不能小于5ms
     */
    private static final int MIN_CHECK_INTERVAL = 5;

    /**
     * Delay in ms between heap checks, clamped to at least MIN_CHECK_INTERVAL.
     */
    private int mCheckInterval;

    private Handler mCheckHandler;

    /**
     * Percent of maxMemory that triggers; 90 stays in force when start receives a value outside 0
     * to 100.
     */
    @IntRange(from = 0L, to = 100L)
    private int mMemoryThreshold = 90;

    private TriggerListener mNativeBitmapTriggerListener;

    /**
     * Set on the first start call even when no polling begins, so any later call does nothing.
     */
    private final AtomicBoolean mInit = new AtomicBoolean(false);

    public static class InstanceHolder {
        public static final NativeBitmapMonitor instance = new NativeBitmapMonitor();

        public static NativeBitmapMonitor get() {
            return instance;
        }
    }

    public static NativeBitmapMonitor getInstance() {
        return InstanceHolder.get();
    }

    public void start(boolean bCheck, @IntRange(from = 0, to = 100) int memoryThreshold, int checkInterval, final TriggerListener listener) {
        if (mInit.get()) {
            return;
        }
        mInit.set(true);

        // For example, 150 is ignored and the threshold remains 90.
        if (memoryThreshold >= 0 && memoryThreshold <= 100) {
            mMemoryThreshold = memoryThreshold;
        }
        // For example, a checkInterval of 2 becomes 5.
        mCheckInterval = Math.max(checkInterval, MIN_CHECK_INTERVAL);
        // Above API 25, this returns after init is marked, so polling never starts on newer
        // systems.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return;
        }

        if (bCheck) {
            mNativeBitmapTriggerListener = listener;
            // Logs the raw arguments, not the clamped values actually used.
            Log.d(TAG, "checkMemory memoryThreshold: " + memoryThreshold + "  checkInterval: " + checkInterval);
            HandlerThread thread = new NamedHandlerThread("CHECK_MEMORY", "\u200bcom.torlebex.nativebitmap.NativeBitmapMonitor");
            thread.start();
            mCheckHandler = new Handler(thread.getLooper());
            mCheckHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long maxMemory = Runtime.getRuntime().maxMemory();
                    long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                    // For example, a max of 256 MB with 240 MB used gives 93, which triggers at
                    // the default threshold of 90.
                    int usedPercent = (int) (usedMemory * 100 / maxMemory);
                    if (usedPercent >= mMemoryThreshold) {
                        Log.d(TAG, "NativeBitmap start");
                        if (mNativeBitmapTriggerListener != null) {
                            mNativeBitmapTriggerListener.onTrigger();
                        }
                        // Clearing pending posts and quitting the thread after queued work ends
                        // polling, so the trigger fires once.
                        mCheckHandler.removeCallbacksAndMessages(null);
                        thread.quitSafely();
                        NativeBitmap.start();
                    } else {
                        // Below the threshold, the check re-posts itself, so checks repeat every
                        // mCheckInterval ms until one triggers.
                        mCheckHandler.postDelayed(this, mCheckInterval);
                    }
                }
            }, mCheckInterval);
        }
    }

}
