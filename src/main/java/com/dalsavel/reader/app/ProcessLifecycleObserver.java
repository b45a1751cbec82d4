/*
 * Watches the process-wide lifecycle and turns its transitions into app delegate calls: cold start
 * on creation, back-to-front with the time spent in background, and front-to-back. Each lifecycle
 * callback recomputes visibility from ProcessLifecycleOwner's current state, so an event fires
 * only when visibility actually changes. handleResume, reached through start, reports a hot start
 * except on its first call after creation. Every delegate call requires a non-null delegate and
 * isPermitted.
 */
package com.dalsavel.reader.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalsavel.reader.utils.CommonMethod;

import unnamed.PolicyHelper;

public class ProcessLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * The last computed answer to whether the process is at least STARTED.
     */
    public boolean visible = false;

    /**
     * Stays 0 until the process first goes to the background, so the first foreground reports a
     * duration of 0.
     */
    public long lastStopTime = 0;

    public boolean permitted = false;
    /**
     * Passed to PolicyHelper.onForeground and cleared by the first handleResume call.
     */
    public boolean justCreated = false;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        justCreated = true;
        if (null != MainApplication.getAppDelegate() && isPermitted()) MainApplication.getAppDelegate().onColdStart();
    }


    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        updateVisibility();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        updateVisibility();
    }

    // The first call after process creation only clears the creation flag
    public void handleResume() {
        if (justCreated) {
            justCreated = false;
        } else if (null != MainApplication.getAppDelegate() && isPermitted()) MainApplication.getAppDelegate().onHotStart();
    }

    public void start() {
        handleResume();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        updateVisibility();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        updateVisibility();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    public final boolean isPermitted() {
        // A false answer is checked again on every call; once true, it is cached and never
        // rechecked.
        if (!permitted) permitted = CommonMethod.isAdShowable();
        return permitted;
    }

    // Notifies the delegate when the process switches between foreground and background
    public final void updateVisibility() {
        // Acts only when the stored flag differs from the current state, so repeated callbacks for
        // one state do nothing.
        if (visible != ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // The assignment flips visible, and the branch follows its new value.
            if (visible = !visible) {
                PolicyHelper.onForeground(justCreated);
                if (null != MainApplication.getAppDelegate() && isPermitted()) {
                    // For example, a stop at 10000 ms and a return at 25000 ms report 15000.
                    long duration = lastStopTime > 0 ? System.currentTimeMillis() - lastStopTime : 0;
                    MainApplication.getAppDelegate().onBackToFront(duration);
                }
            } else {
                if (null != MainApplication.getAppDelegate() && isPermitted()) MainApplication.getAppDelegate().onFrontToBack();
                // Recorded even when the delegate is absent or not permitted, so the next return
                // still measures time spent in background.
                lastStopTime = System.currentTimeMillis();
            }
        }
    }
}
