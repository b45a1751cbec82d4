/*
 * Wraps another BroadcastReceiver and forwards each broadcast to it on the main thread, logging
 * every delivery when BroadcastHookConfig.logEnabled is set.
 */
package com.qm.common.bugfix.broadcasthook.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.BroadcastHookConfig;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    public BroadcastReceiver originReceiver;
    /**
     * Bound to the main looper at construction, so the wrapped receiver runs on the main thread
     * after this onReceive has returned.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScreenBroadcastReceiver() {
    }

    public ScreenBroadcastReceiver(BroadcastReceiver originReceiver) {
        this.originReceiver = originReceiver;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (BroadcastHookConfig.logEnabled) {
            Log.d("BroadcastReceiverCatch", "onReceive wrapReceiver:" + this + "  originReceiver:" + this.originReceiver + "  action:" + intent.getAction() + "  " + Thread.currentThread());
        }
        if (originReceiver != null) {
            // With the no-argument constructor, originReceiver stays null and broadcasts are only
            // logged.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (originReceiver != null && context != null && intent != null) {
                        originReceiver.onReceive(context, intent);
                    }
                }
            });
        }

    }
}
