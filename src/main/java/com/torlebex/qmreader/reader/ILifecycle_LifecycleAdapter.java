/*
 * Forwards lifecycle events from an owner to an ILifecycle object. ON_CREATE, ON_RESUME and
 * ON_PAUSE call the matching no-argument methods, and ON_DESTROY calls onDestory with the owner
 * itself. When a MethodCallsLogger is present, each call runs only if approveCall accepts it, so a
 * method already invoked for that event is not repeated.
 */
package com.torlebex.qmreader.reader;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ILifecycle_LifecycleAdapter implements GeneratedAdapter {
    public final ILifecycle lifecycle;

    public ILifecycle_LifecycleAdapter(ILifecycle reader) {
        this.lifecycle = reader;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // The onAny pass has nothing to dispatch, so only the specific-event pass can reach the
        // target.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || methodCallsLogger.approveCall("onCreate", 1)) {
                this.lifecycle.onCreate();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || methodCallsLogger.approveCall("onResume", 1)) {
                this.lifecycle.onResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || methodCallsLogger.approveCall("onPause", 1)) {
                this.lifecycle.onPause();
                return;
            }
            return;
        }
        // The logger key must match the method name exactly, and type 2 marks the one-argument
        // form. ON_START and ON_STOP fall through without any call.
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || methodCallsLogger.approveCall("onDestory", 2))) {
            this.lifecycle.onDestory(lifecycleOwner);
        }
    }
}
