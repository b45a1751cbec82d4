package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of every task of the process and keeps the one last resumed (the activity
 * on top), whichever task it sits in.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public WeakReference<Activity> topActivity;

    public Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }
}
