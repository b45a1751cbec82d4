/*
 * Adds each created activity whose class name starts with the SDK package and drops any destroyed
 * one; the other callbacks do nothing, and hasAdActivity and isAdActivityAlive read that set.
 */
package com.dalsavel.mobad.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Follows the ad SDK's own screens (the activities of its package: the ad web page, the reward
 * video...) while they live, so the SDK knows whether one is open.
 */
public class ADActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The trailing dot keeps a class of a package such as com.dalsavel.mobadx out, while
     * subpackages still match.
     */
    private static final String AD_PACKAGE = "com.dalsavel.mobad.";

    /**
     * Keyed by identity, so activities match as objects rather than by equals.
     */
    private final Set<Activity> adActivities =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>()));

    private static boolean isAdActivity(Activity activity) {
        return activity.getClass().getName().startsWith(AD_PACKAGE);
    }

    public boolean hasAdActivity() {
        return !adActivities.isEmpty();
    }

    public boolean isAdActivityAlive(Activity activity) {
        // An activity stays in the set until it is destroyed, so one that is finishing is treated
        // as not alive.
        return activity != null && adActivities.contains(activity) && !activity.isFinishing();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isAdActivity(activity)) {
            adActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        adActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
