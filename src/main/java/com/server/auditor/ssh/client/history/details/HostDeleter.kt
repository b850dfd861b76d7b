package com.server.auditor.ssh.client.history.details

import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.UsedHost

/**
 * Takes a host out of the connection history: its connection date is cleared (the history lists
 * the hosts that have one) and the details screen closes. The host itself stays.
 */
object HostDeleter {
    fun delete(fragment: Fragment, usedHost: UsedHost) {
        val hosts = SAFactory.getInstance().hostDBAdapter
        val model: HostDBModel? = hosts.getItemByLocalId(usedHost.id)
        if (model != null) {
            model.recentConnectionDate = null
            hosts.editByLocalId(usedHost.id, model)
        }
        fragment.parentFragmentManager.popBackStack()
    }
}
