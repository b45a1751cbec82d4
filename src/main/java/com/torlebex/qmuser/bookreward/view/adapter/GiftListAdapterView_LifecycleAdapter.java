/*
 * Routes lifecycle events to GiftListAdapterView's three handlers, mapping ON_STOP, ON_START and
 * ON_DESTROY to the method of the same name and returning after the first match. When a logger is
 * passed, a handler runs only if the logger approves its name, so the same handler is not run
 * twice for one event.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GiftListAdapterView_LifecycleAdapter implements GeneratedAdapter {

    public final GiftListAdapterView target;

    public GiftListAdapterView_LifecycleAdapter(GiftListAdapterView receiver) {
        target = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The target has no handler for any-event dispatch, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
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
            return;
        }
    }
}
