/*
 * Routes lifecycle events to the countdown view: ON_RESUME calls onResume, ON_DESTROY calls
 * onDestroy, and other events do nothing. The onAny pass returns at once because the view has no
 * any-event handler, and when a logger is given, each method runs only if the logger approves that
 * call.
 */
package com.torlebex.qmreader.voice.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FreeTimeCountDownView_LifecycleAdapter implements GeneratedAdapter {

    public final FreeTimeCountDownView view;

    public FreeTimeCountDownView_LifecycleAdapter(FreeTimeCountDownView view) {
        this.view = view;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            boolean hasCall1 = !hasLogger || logger.approveCall("onResume", 1);
            if (hasCall1) {
                view.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            boolean hasCall2 = !hasLogger || logger.approveCall("onDestroy", 1);
            if (hasCall2) {
                view.onDestroy();
            }
            return;
        }
    }
}
