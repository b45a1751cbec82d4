/*
 * Forwards lifecycle events to UserHomeActivityLike: ON_CREATE, ON_STOP and ON_DESTROY call the
 * matching method, and everything else, including ON_ANY passes, does nothing.
 */
package com.torlebex.qmuser;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UserHomeActivityLike_LifecycleAdapter implements GeneratedAdapter {
  public final UserHomeActivityLike target;

  public UserHomeActivityLike_LifecycleAdapter(UserHomeActivityLike receiver) {
    this.target = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // Without a logger every call goes through; with one, approveCall decides whether the method
    // runs for this event.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        target.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 1)) {
        target.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        target.onDestroy();
      }
      return;
    }
  }
}
