/*
 * A callable object that either starts profile and bulk sync or, when invoked with false, posts
 * "offline" to the shared sync status. PinLockChecker hands it to BackgroundExecutor.
 */
package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage

object SyncToggleAction : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = onSyncToggled(enabled)
        private fun onSyncToggled(enabled: Boolean) {
            if (enabled) {
                SAFactory.getInstance().syncServiceHelper.startProfileAndBulkSync()
            } else {
                TermiusStorage.getInstance().syncStatusState.postValue("offline")
            }
        }
}
