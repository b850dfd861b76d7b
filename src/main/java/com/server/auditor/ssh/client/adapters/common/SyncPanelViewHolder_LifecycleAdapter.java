/*
 * Routes lifecycle events to SyncPanelViewHolder: ON_RESUME calls updateNavHeaderState with the
 * owner, ON_DESTROY calls destroyNavHeaderState, and all other events are ignored.
 */
package com.server.auditor.ssh.client.adapters.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SyncPanelViewHolder_LifecycleAdapter implements GeneratedAdapter {

    final SyncPanelViewHolder holder;

    SyncPanelViewHolder_LifecycleAdapter(SyncPanelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger mLogger) {
        boolean hasLogger = mLogger != null;
        // The holder has no ON_ANY handler, so the any-event pass returns without calling
        // anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is passed, each call runs only if approveCall approves it; without
            // one, the call always runs.
            if (!hasLogger || mLogger.approveCall("updateNavHeaderState", 2)) {
                holder.updateNavHeaderState(owner);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || mLogger.approveCall("destroyNavHeaderState", 1)) {
                holder.destroyNavHeaderState();
            }
        }
    }

}
