/*
 * Forwards Android lifecycle events to a ReaderAdManager. Resume, pause and destroy events each
 * call the receiver's method of the same name with the owner, and every other event does nothing.
 */
package com.torlebex.qmad.reader;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReaderAdManager_LifecycleAdapter implements GeneratedAdapter {
    public final ReaderAdManager mReceiver;

    public ReaderAdManager_LifecycleAdapter(ReaderAdManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass returns at once, so the receiver is called only on the pass for a
        // specific event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the call always runs; with one, it runs only if approveCall returns
            // true.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause(owner);
            }
            return;
        }
        // Events such as ON_START or ON_STOP fall past this check and end with no call.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy(owner);
            }
            return;
        }
    }
}
