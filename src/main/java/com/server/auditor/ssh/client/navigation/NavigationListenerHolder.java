/*
 * Wraps a SshNavigationDrawerActivity.ListenerManager, set once in the constructor and held in a
 * public final field, under the HistoryDetailsListener type.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.ui.history.details.HistoryDetailsListener;

public final class NavigationListenerHolder
        implements HistoryDetailsListener {

    public final SshNavigationDrawerActivity.ListenerManager listenerManager;

    public NavigationListenerHolder(SshNavigationDrawerActivity.ListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }
}
