/*
 * Routes lifecycle events from the activity to AutoScrollManager: ON_RESUME, ON_PAUSE and
 * ON_DESTROY each call the matching method.
 */
package com.torlebex.qmreader.reader.readerad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AutoScrollManager_LifecycleAdapter implements GeneratedAdapter {
    public final AutoScrollManager mReceiver;

    public AutoScrollManager_LifecycleAdapter(AutoScrollManager receiver) {
        this.mReceiver = receiver;
    }


    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager has no any-event handlers, so these calls are ignored.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, approveCall lets each handler run only once per event, even
            // if dispatch reaches it more than once.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }

    }
}
