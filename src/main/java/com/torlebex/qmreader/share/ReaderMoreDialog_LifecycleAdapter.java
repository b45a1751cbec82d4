/*
 * Passes the owner's destroy event on to the dialog's onActivityDestroy and ignores catch-all
 * calls.
 */
package com.torlebex.qmreader.share;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReaderMoreDialog_LifecycleAdapter implements GeneratedAdapter {
  public final ReaderMoreDialog dialog;

  public ReaderMoreDialog_LifecycleAdapter(ReaderMoreDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * When a logger is given, approveCall lets each method name and call kind through once, so
   * onActivityDestroy runs at most once.
   */
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
        dialog.onActivityDestroy();
      }
    }
  }
}
