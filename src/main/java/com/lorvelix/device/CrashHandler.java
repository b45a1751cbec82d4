/*
 * Installs itself as the process-wide default uncaught exception handler, saves the moment the app
 * ended in the launch tracker, then hands the crash to the handler that was in place before.
 * install must run before any crash reaches uncaughtException, because that method uses both
 * fields install sets.
 */
package com.lorvelix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.tracking.TrackerRegistry;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private ConfigEditor configEditor;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    synchronized (CrashHandler.class) {
                        instance = new CrashHandler();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Stores both the wall-clock time and the time since boot under two keys; apply queues the
     * write instead of blocking the crashing thread on disk.
     */
    private void recordAppEnd() {
        final SharedPreferences.Editor editor = configEditor.edit();
        editor.putLong("app_end_stamp", System.currentTimeMillis());
        editor.putLong("app_end_data", SystemClock.elapsedRealtime());
        editor.apply();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        recordAppEnd();

        // Delegating keeps whatever crash handling was installed before this class took over.
        defaultHandler.uncaughtException(t, e);
    }

    public void install(Context context) {
        // Captured before replacing it, so the earlier handler can still be reached.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        configEditor = TrackerRegistry.getLaunchTracker();
    }
}
