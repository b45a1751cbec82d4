/*
 * Tracks whether the whole app is in the foreground. One lazily created instance observes
 * ProcessLifecycleOwner and updates a foreground flag on its start and stop events. It reports
 * that flag to registered AppLifecycleCallback listeners on the main thread, once when a listener
 * is added and again on every change, so callers need no separate query.
 */
package com.torlebex.qmad.qmsdk.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AppLifecycleCallback;

public class AppLifecycleOwner implements DefaultLifecycleObserver {

    public boolean foreground = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Set<AppLifecycleCallback> listeners;

    /**
     * A lifecycle only accepts addObserver on the main thread, so construction on another thread
     * posts the registration instead, and foreground stays false until it runs; on registration
     * the registry replays events up to the current state, so an already started app gets onStart
     * right away.
     */
    private AppLifecycleOwner() {
        listeners = new CopyOnWriteArraySet<>();
        if (isMainThread()) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleOwner.this);
                }
            });
        }
    }

    public static AppLifecycleOwner getInstance() {
        return AppLifecycleOwner.SingletonHolder.getInstance();
    }

    public void addListener(AppLifecycleCallback listener) {
        // The contains check stops a listener that is already registered from getting a second
        // immediate dispatch; a null listener is ignored.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
            this.dispatchState(listener);
        }
    }

    public void removeListener(AppLifecycleCallback listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Off the main thread the runnable is posted, and it reads the flag when it runs, not when it
     * was posted: if the state flips in between, the listener sees the newer value.
     */
    public final void dispatchState(final AppLifecycleCallback listener) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (AppLifecycleOwner.isForegroundOf(AppLifecycleOwner.this)) {
                    listener.onForeground();
                } else {
                    listener.onBackground();
                }

            }
        };
        if (this.isMainThread()) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }

    }

    public final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public final void updateForeground() {
        // STARTED and RESUMED count as foreground and CREATED counts as background; listeners are
        // notified only when this differs from the stored flag, so a start or stop that changes
        // nothing dispatches nothing.
        boolean state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (this.foreground != state) {
            this.foreground = !this.foreground;
            for (AppLifecycleCallback listener : this.listeners) {
                this.dispatchState(listener);
            }
        }

    }

    public boolean isForeground() {
        return this.foreground;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        this.updateForeground();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        this.updateForeground();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    /**
     * The holder's static field is initialized on first access through getInstance, which gives
     * one lazily built instance without locking.
     */
    public static class SingletonHolder {
        public static final AppLifecycleOwner instance = new AppLifecycleOwner();

        public static AppLifecycleOwner getInstance() {
            return AppLifecycleOwner.SingletonHolder.instance;
        }
    }

    public static boolean isForegroundOf(AppLifecycleOwner owner) {
        return owner.foreground;
    }
}
