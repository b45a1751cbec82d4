/*
 * Offers two places to post work: a Handler on the main looper and one on a background
 * HandlerThread named ad_thread. Helpers post, delay and cancel Runnables on either.
 */
package com.torlebex.qmad.qmsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static final HandlerThread handlerThread = new HandlerThread("ad_thread", -19);

    static {
        // Static initializers run in order, so the thread starts before adHandler asks for its
        // looper. getLooper returns null for a thread that has not been started.
        handlerThread.start();
    }

    public static final Handler adHandler = new Handler(handlerThread.getLooper());

    public static boolean isUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayOnQMSDKThread(Runnable runnable, long delay) {
        adHandler.postDelayed(runnable, delay);
    }

    public static void removeCallbacksOnQMSDKThread(Runnable runnable) {
        adHandler.removeCallbacks(runnable);
    }

    public static void postDelayRunOnUiThread(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void removeCallbacksOnUiThread(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void runOnQMSDKThread(Runnable runnable) {
        adHandler.post(runnable);
    }


}
