/*
 * Tracks the front activity through lifecycle callbacks: creating or resuming an activity makes it
 * current, and destroying the current one clears it. The weak reference lets a finished activity
 * be collected.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front: the one last resumed, until it pauses or is destroyed. Register it
 * with {@link Application#registerActivityLifecycleCallbacks}.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getCurrentActivity returns null before any activity is created.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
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
        // Compared by identity, so destroying an older activity leaves a newer current one in
        // place.
        if (current.get() == activity) {
            current.clear();
        }
    }
}
