/*
 * Forwards lifecycle events to InviteUriHandlerBusiness, calling onActivityDestroy on ON_DESTROY.
 */
package com.dalsavel.reader.webview.business;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InviteUriHandlerBusiness_LifecycleAdapter implements GeneratedAdapter {
    public final InviteUriHandlerBusiness business;

    public InviteUriHandlerBusiness_LifecycleAdapter(InviteUriHandlerBusiness business) {
        this.business = business;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No method listens to ON_ANY, so that pass does nothing.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // approveCall lets the logger block a second call of the same method for one event.
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                business.onActivityDestroy();
            }
        }
    }
}
