/*
 * Offers one static reset. Without clearLocal it does nothing; with it, remove is called on the
 * shortcuts adapter with a null argument.
 */
package com.server.auditor.ssh.client.shortcuts;

import com.server.auditor.ssh.client.app.SAFactory;

/**
 * The terminal's key shortcuts kept in sync with the account. On logout they go with the account's
 * other synced rows.
 */
public final class SyncManager {

    private SyncManager() {
    }

    /** With clearLocal the stored shortcut rows are removed as well. */
    public static void reset(boolean clearLocal) {
        if (clearLocal) {
            SAFactory.getInstance().getShortcutsTrainDBAdapter().remove(null);
        }
    }
}
