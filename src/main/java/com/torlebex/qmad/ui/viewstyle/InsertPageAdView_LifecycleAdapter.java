/*
 * Forwards lifecycle events to the held InsertPageAdView: resume, pause and stop call onResume,
 * onPause and onStop, and other events do nothing. Calls with onAny set return at once. With a
 * logger present, each method runs only when logger.approveCall approves it.
 */
package com.torlebex.qmad.ui.viewstyle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InsertPageAdView_LifecycleAdapter implements GeneratedAdapter {
  public final InsertPageAdView adView;

  public InsertPageAdView_LifecycleAdapter(InsertPageAdView receiver) {
    this.adView = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // Without a logger, each matched method runs unconditionally.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
          adView.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
          adView.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 1)) {
          adView.onStop();
      }
      return;
    }
  }
}
