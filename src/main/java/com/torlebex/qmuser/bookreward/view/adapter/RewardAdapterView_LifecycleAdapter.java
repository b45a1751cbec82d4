/*
 * Forwards ON_STOP, ON_START and ON_DESTROY to RewardAdapterView's hooks through the
 * androidx.lifecycle GeneratedAdapter contract, without reflection.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RewardAdapterView_LifecycleAdapter implements GeneratedAdapter {

    public final RewardAdapterView target;

    public RewardAdapterView_LifecycleAdapter(RewardAdapterView target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The target declares no ON_ANY hooks, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a MethodCallsLogger is supplied, approveCall guards each hook so the same
            // observer is not called twice for one event.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                target.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
