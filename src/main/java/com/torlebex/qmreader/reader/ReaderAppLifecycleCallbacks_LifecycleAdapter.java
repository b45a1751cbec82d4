/*
 * Forwards ON_START and ON_STOP from a lifecycle owner to the no-argument onStart and onStop of
 * ReaderAppLifecycleCallbacks. The onAny pass returns at once, and other events are ignored. With
 * a non-null MethodCallsLogger, each call goes ahead only if approveCall accepts that method name
 * with type 1, so a method already invoked for the event is not repeated.
 */
package com.torlebex.qmreader.reader;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReaderAppLifecycleCallbacks_LifecycleAdapter implements GeneratedAdapter {
    public final ReaderAppLifecycleCallbacks callbacks;

    public ReaderAppLifecycleCallbacks_LifecycleAdapter(ReaderAppLifecycleCallbacks readerAppLifecycleCallbacks) {
        this.callbacks = readerAppLifecycleCallbacks;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
                this.callbacks.onStart();
                return;
            }
            return;
        }
        // Other events, such as ON_RESUME, fall through without any call.
        if (event == Lifecycle.Event.ON_STOP && (!hasLogger || methodCallsLogger.approveCall("onStop", 1))) {
            this.callbacks.onStop();
        }
    }
}
