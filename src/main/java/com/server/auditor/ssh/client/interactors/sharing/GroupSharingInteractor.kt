package com.server.auditor.ssh.client.interactors.sharing

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.fragments.hostngroups.GroupSnapshot
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Shares groups with the team: each group with what it holds is marked shared, then a sync sends
 * them to the backend. Groups whose hosts chain through hosts outside them are not shared.
 */
class GroupSharingInteractor(
    private val sharingHelper: SharingHelper,
    private val groupDBAdapter: GroupDBAdapter,
    private val syncRequester: NewCryptoSyncRequester,
    private val dispatcher: CoroutineDispatcher,
    private val listener: GroupSharingListener
) {
    interface GroupSharingListener {
        /** The groups are shared and the sync that sends them is done. */
        fun onMembersSynced()

        /** Nothing was shared, or the sync did not go through. */
        fun onNoMembersLoaded()
    }

    suspend fun shareGroup(groupIds: LongArray) {
        val shared = withContext(dispatcher) {
            val origin = sharingHelper.takeSnapshot()
            val target = GroupSnapshot()
            groupIds.toList().mapNotNull { groupDBAdapter.getItemByLocalId(it) }
                .forEach { sharingHelper.prepareGroup(it, target, origin) }
            target.groupList.size() > 0 && sharingHelper.applySharing(target, origin, true).isEmpty()
        }
        val synced = shared && syncRequester.requestSync() == NewCryptoSyncRequester.SyncResult.Success.INSTANCE
        if (synced) listener.onMembersSynced() else listener.onNoMembersLoaded()
    }

    suspend fun loadGroupMembers(groupIds: LongArray) = shareGroup(groupIds)
}
