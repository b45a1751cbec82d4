/*
 * Records the device's screen-off timeout each time the observed lifecycle reaches ON_START and
 * exposes it through a static getter. ReaderApplicationLike attaches it to the process lifecycle,
 * so the stored value is refreshed whenever the app as a whole returns to the foreground.
 */
package com.torlebex.qmreader.reader;

import android.app.Application;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ReaderAppLifecycleCallbacks implements LifecycleObserver {

    public Application application;
    /**
     * Shared static value in milliseconds: 30,000 until the first ON_START, then whatever the last
     * successful or fallback read returned.
     */
    public static int screenOffTimeout = 30 * 1000;

    public ReaderAppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    public final int loadScreenOffTimeout() {
        // Falls back to 30,000 ms when the system setting cannot be read, for example when getInt
        // throws because the setting does not exist.
        int fanOffTimeout = 30000;
        try {
            fanOffTimeout = Settings.System.getInt(application.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fanOffTimeout;
    }

    public static int getScreenOffTimeout() {
        return screenOffTimeout;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        screenOffTimeout = loadScreenOffTimeout();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }
}
