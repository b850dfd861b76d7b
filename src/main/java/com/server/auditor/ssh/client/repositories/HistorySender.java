/*
 * Asks the sync service helper to start sending history, with no result returned or awaited.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

public final class HistorySender {
    private final SyncServiceHelper syncServiceHelper;

    public HistorySender(SyncServiceHelper historySyncServiceHelper) {
        this.syncServiceHelper = historySyncServiceHelper;
    }

    public final void sendHistory() {
        syncServiceHelper.startHistorySend();
    }
}
