package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Start times and debug switches of the running app, with its context and main handler (kept by
 * AppContextHolder).
 */
public class AppContext {
    /**
     * The debug switch under each name the callers read it by; set together with
     * AppContextHolder's.
     */
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean debug;
    public static boolean debugMode;
    public static boolean logEnabled;
    /**
     * When the process started (set by MainApplication in attachBaseContext), under both names
     * the splash screens read.
     */
    public static long appStartTime;
    public static long appStartMillis;
    /**
     * Set once the cold boot time has been reported, so it is reported once per process.
     */
    public static boolean coldBootInitialized;
    public static boolean coldBootDone;
    /**
     * True from the start of the process until the first splash has been shown.
     */
    public static boolean launchFlag = true;

    static void setDebug(boolean enabled) {
        DEBUG = enabled;
        isDebug = enabled;
        debug = enabled;
        debugMode = enabled;
        logEnabled = enabled;
    }

    public static void markStart(long startMillis) {
        appStartTime = startMillis;
        appStartMillis = startMillis;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Handler getMainHandler() {
        return AppContextHolder.getMainHandler();
    }

    public static Handler getHandler() {
        return AppContextHolder.getMainHandler();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * A test environment is a debug build.
     */
    public static boolean isTestEnv() {
        return isDebug;
    }

    public static boolean isAlbumEnabled() {
        return isDebug;
    }
}
