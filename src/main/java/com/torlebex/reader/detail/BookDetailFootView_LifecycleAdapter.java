/*
 * Delivers lifecycle events to BookDetailFootView: only ON_DESTROY reaches destroy, and calls
 * flagged onAny do nothing.
 */
package com.torlebex.reader.detail;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BookDetailFootView_LifecycleAdapter implements GeneratedAdapter {
    public final BookDetailFootView view;

    public BookDetailFootView_LifecycleAdapter(BookDetailFootView receiver) {
        this.view = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is present, destroy runs only if the logger approves the call, so the
            // view is not told twice for one event.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                view.destroy();
            }
            return;
        }
    }
}
