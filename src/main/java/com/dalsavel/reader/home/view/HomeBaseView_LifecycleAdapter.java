/*
 * Dispatches lifecycle events to HomeBaseView's hooks without reflection. It maps each of the six
 * concrete Lifecycle.Event values to the method of the same name and ignores the ON_ANY pass.
 */
package com.dalsavel.reader.home.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HomeBaseView_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The hooks are called virtually, so subclass overrides such as HomeEventBusView.onDestroy
     * run.
     */
    public final HomeBaseView mReceiver;

    public HomeBaseView_LifecycleAdapter(HomeBaseView receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        // When a logger is supplied, each hook runs only if the logger approves it. This lets the
        // lifecycle library avoid calling the same method twice for one event. The 1 marks a
        // no-argument call.
        final boolean hasLogger = logger != null;
        // HomeBaseView has no ON_ANY handler, so the ON_ANY pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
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
    }
}
