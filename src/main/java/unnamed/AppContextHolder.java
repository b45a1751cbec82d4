package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Holds the application, the main-thread handler, the current activity and the debug switches
 * for code that has no context of its own. MainApplication fills it in attachBaseContext.
 */
public class AppContextHolder {
    /**
     * The debug switch under each name the callers read it by. All are set together by init from
     * the application's debuggable flag (or the system property qreader.debug).
     */
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean debugEnabled;
    public static boolean debug;
    public static boolean logEnabled;
    /**
     * Whether an ad click may open its landing page; the splash screen turns it off while it
     * closes.
     */
    public static boolean landingPageEnabled = true;
    /**
     * Channel the app was installed from; MainApplication sets it from its channel.
     */
    public static String channel = "";

    private static Application application;
    private static Handler mainHandler;
    private static WeakReference<Activity> currentActivity;

    public static void init(Application app) {
        application = app;
        boolean debuggable = false;
        try {
            ApplicationInfo info = app.getApplicationInfo();
            debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // an application without its info is treated as a release build
        }
        setDebug(debuggable || Boolean.getBoolean("qreader.debug"));
    }

    public static void setDebug(boolean enabled) {
        DEBUG = enabled;
        isDebug = enabled;
        debugEnabled = enabled;
        debug = enabled;
        logEnabled = enabled;
        AppContext.setDebug(enabled);
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static Handler getMainThreadHandler() {
        return getMainHandler();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isDebugMode() {
        return isDebug;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isLogDebuggable() {
        return logEnabled;
    }

    public static boolean isEnabled() {
        return isDebug;
    }

    /**
     * Lite mode: the device reports itself as a low-RAM device.
     */
    public static boolean isLiteMode() {
        if (application == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * A tablet: the smallest screen width is at least 600dp.
     */
    public static boolean isTablet() {
        if (application == null) {
            return false;
        }
        Configuration configuration = application.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * The installed version name, or an empty string when the package can't be read.
     */
    public static String getAppVersion() {
        if (application == null) {
            return "";
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * The activity last resumed, while it is alive.
     */
    public static Activity getActivity() {
        Activity activity = currentActivity == null ? null : currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
