/*
 * Routes lifecycle events to BookDownloadView, calling onResume for ON_RESUME and destroy for
 * ON_DESTROY, while ON_ANY returns at once and other events do nothing. When a MethodCallsLogger
 * is passed, each call runs only if approveCall agrees, keeping a method from running twice for
 * one event.
 */
package com.torlebex.reader.detail;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BookDownloadView_LifecycleAdapter implements GeneratedAdapter {

    public final BookDownloadView view;

    public BookDownloadView_LifecycleAdapter(BookDownloadView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                view.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                view.destroy();
            }
        }
    }
}
