/*
 * Chooses between two sync starts of the helper by one flag: true starts the profile and bulk
 * sync, false the full sync.
 */
package com.server.auditor.ssh.client.interactors.sync

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Starts the sync of a signed-in account: with its profile (the first one after a login) or alone. */
class SyncPresenter(private val syncServiceHelper: SyncServiceHelper) {

    fun startSync(withProfile: Boolean) {
        if (withProfile) syncServiceHelper.startProfileAndBulkSync() else syncServiceHelper.startFullSync()
    }
}
