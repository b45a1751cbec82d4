/*
 * Tracks whether the app is in the foreground and forwards each background or foreground change to
 * every registered callback after updating that state. Registering the same callback twice keeps
 * one copy.
 */
package com.dalsavel.mobad.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AppLifecycleCallback;

public class AdAppLifecycleListener implements AppLifecycleCallback {

    private final Set<AppLifecycleCallback> mListeners = new CopyOnWriteArraySet<>();

    /**
     * Starts as true, so the app counts as foreground before any lifecycle event arrives.
     */
    private boolean mIsForeground = true;

    public boolean isForeground() {
        return mIsForeground;
    }

    @Override
    public void onBackground() {
        mIsForeground = false;
        // The copy-on-write set lets a callback register or unregister during this loop without
        // breaking the iteration.
        for (AppLifecycleCallback listener : mListeners) {
            listener.onBackground();
        }
    }

    @Override
    public void onForeground() {
        mIsForeground = true;
        for (AppLifecycleCallback listener : mListeners) {
            listener.onForeground();
        }
    }

    public void registerListener(AppLifecycleCallback callback) {
        // Null callbacks are ignored, so dispatch never meets a null entry.
        if (callback != null) {
            mListeners.add(callback);
        }
    }

    public void unregisterListener(AppLifecycleCallback callback) {
        mListeners.remove(callback);
    }
}
