/*
 * Forwards activity lifecycle events to an AutoSlideManager: ON_RESUME, ON_PAUSE and ON_DESTROY
 * each call the matching method. Any other event, or any call flagged onAny, does nothing.
 */
package com.torlebex.qmreader.reader.readerad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AutoSlideManager_LifecycleAdapter implements GeneratedAdapter {

    public final AutoSlideManager mReceiver;

    public AutoSlideManager_LifecycleAdapter(AutoSlideManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is passed, the method runs only if the logger approves the call by
            // name with call type 1. Without a logger it always runs.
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
