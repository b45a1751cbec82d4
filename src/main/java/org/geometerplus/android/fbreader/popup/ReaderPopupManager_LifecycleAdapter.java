/*
 * Forwards lifecycle events to a ReaderPopupManager, calling its onCreate on ON_CREATE and
 * onDestroy on ON_DESTROY, with an optional logger able to veto each call.
 */
package org.geometerplus.android.fbreader.popup;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReaderPopupManager_LifecycleAdapter implements GeneratedAdapter {
    public final ReaderPopupManager mReceiver;

    public ReaderPopupManager_LifecycleAdapter(ReaderPopupManager readerPopupManager) {
        this.mReceiver = readerPopupManager;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // Any-event dispatches are ignored because the receiver has no handler for them.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger, the receiver runs only if the logger approves this name and call
            // type; without one it always runs.
            if (!hasLogger || methodCallsLogger.approveCall("onCreate", 1)) {
                this.mReceiver.onCreate();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || methodCallsLogger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
            }
        }
    }
}
