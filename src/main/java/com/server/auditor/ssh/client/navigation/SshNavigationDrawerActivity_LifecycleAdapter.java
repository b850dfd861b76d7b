/*
 * Forwards lifecycle events to SshNavigationDrawerActivity. On ON_RESUME it calls
 * updateBottomNavigationViewVisibility, and it skips the ON_ANY pass and every other event.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SshNavigationDrawerActivity_LifecycleAdapter implements GeneratedAdapter {
  final SshNavigationDrawerActivity mReceiver;

  SshNavigationDrawerActivity_LifecycleAdapter(SshNavigationDrawerActivity receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // When a logger is present, it approves a method name at most once per dispatch, so the
      // receiver is not called twice for one event.
      if (!hasLogger || logger.approveCall("updateBottomNavigationViewVisibility", 1)) {
        mReceiver.updateBottomNavigationViewVisibility();
      }
    }
  }
}
