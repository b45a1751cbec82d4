/*
 * Forwards lifecycle events to HomeYoungManager, calling its onCreate for ON_CREATE and ignoring
 * every other event and the on-any pass.
 */
package com.km.app.home.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HomeYoungManager_LifecycleAdapter implements GeneratedAdapter {
    public final HomeYoungManager manager;

    public HomeYoungManager_LifecycleAdapter(HomeYoungManager receiver) {
        this.manager = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is present, it must approve the call, which keeps onCreate from being
            // invoked twice for the same dispatch.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                manager.onCreate();
            }
        }
    }
}
