/*
 * Routes lifecycle events to BaseReadActivity's fake* methods, one method per event from ON_CREATE
 * to ON_STOP. ON_DESTROY has no branch. With a MethodCallsLogger present, a method runs only if
 * approveCall accepts its name with call type 1. This stops the same method from running twice for
 * one dispatch. Without a logger, every matching event calls through.
 */
package com.torlebex.qmreader.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseReadActivity_LifecycleAdapter implements GeneratedAdapter {

    public final BaseReadActivity target;

    public BaseReadActivity_LifecycleAdapter(BaseReadActivity target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handler exists, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("fakeOnCreate", 1)) {
                target.fakeOnCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("fakeOnStart", 1)) {
                target.fakeOnStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("fakeOnResume", 1)) {
                target.fakeOnResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("fakeOnPause", 1)) {
                target.fakeOnPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("fakeOnStop", 1)) {
                target.fakeOnStop();
            }
            return;
        }
    }
}
