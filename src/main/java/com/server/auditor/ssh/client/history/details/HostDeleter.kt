/*
 * Deletes the history row by its history id, then pops the back stack of the parent fragment
 * manager, so the delete always happens first, even when there is nothing to pop.
 */
package com.server.auditor.ssh.client.history.details

import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.models.UsedHost

/**
 * Takes a connection out of the history: its row is removed and the details screen closes. A
 * stored host itself stays.
 */
object HostDeleter {
    fun delete(fragment: Fragment, usedHost: UsedHost) {
        SAFactory.getInstance().lastConnectionDBAdapter.removeItemByLocalId(usedHost.historyId)
        fragment.parentFragmentManager.popBackStack()
    }
}
