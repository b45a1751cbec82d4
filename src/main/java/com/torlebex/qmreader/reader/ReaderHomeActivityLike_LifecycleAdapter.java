/*
 * Routes ON_CREATE, ON_RESUME, ON_STOP and ON_DESTROY from the owner to the same-named no-argument
 * methods of ReaderHomeActivityLike, while ON_START and ON_PAUSE are ignored. Each branch returns
 * once its event matches, whether or not the call ran, so at most one method fires per
 * callMethods. A non-null MethodCallsLogger filters each call through approveCall with type 1, the
 * no-argument form.
 */
package com.torlebex.qmreader.reader;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReaderHomeActivityLike_LifecycleAdapter implements GeneratedAdapter {
    public final ReaderHomeActivityLike activityLike;

    public ReaderHomeActivityLike_LifecycleAdapter(ReaderHomeActivityLike readerHomeActivityLike) {
        this.activityLike = readerHomeActivityLike;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // Nothing reacts to ON_ANY, so this pass exits before any event checks.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || methodCallsLogger.approveCall("onCreate", 1)) {
                this.activityLike.onCreate();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || methodCallsLogger.approveCall("onResume", 1)) {
                this.activityLike.onResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || methodCallsLogger.approveCall("onStop", 1)) {
                this.activityLike.onStop();
                return;
            }
            return;
        }
        // Unlike the ILifecycle adapter, destroy here takes no owner argument, so its key uses
        // type 1.
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || methodCallsLogger.approveCall("onDestroy", 1))) {
            this.activityLike.onDestroy();
        }
    }
}
