/*
 * Forwards lifecycle events to a HomeFloatingView: ON_CREATE calls its onCreate, ON_DESTROY calls
 * its onDestroy, and every other event is ignored.
 */
package com.torlebex.qmuser.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HomeFloatingView_LifecycleAdapter implements GeneratedAdapter {
    public final HomeFloatingView mReceiver;

    public HomeFloatingView_LifecycleAdapter(HomeFloatingView receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Does nothing for the any-event pass; when a logger is given, a method runs only if the
     * logger approves the call by name.
     */
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                if (!hasLogger || logger.approveCall("onCreate", 1)) {
                    this.mReceiver.onCreate();
                }

            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                    this.mReceiver.onDestroy();
                }

            }
        }
    }
}
