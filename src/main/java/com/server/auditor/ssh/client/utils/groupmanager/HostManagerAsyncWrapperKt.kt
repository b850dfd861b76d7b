/*
 * Provides coroutine versions of host creation, host update and moving hosts to a group, as
 * extensions on HostManager, plus helpers that flatten nested host chains and find a group's
 * top-level ancestor. Each operation launches on Dispatchers.Default in its own SupervisorJob
 * scope, does its database reads and writes there, and switches to Dispatchers.Main for every
 * callback. When local sync and the sync flag are both on, the operations first check whether
 * chained hosts would be left outside the target group's sharing. If any would, the caller
 * receives their ids through the "required" callback and nothing is written. A successful update
 * or move starts a full sync; adding a host does not.
 */
@file:JvmName("HostManagerAsyncWrapperKt")

package com.server.auditor.ssh.client.utils.groupmanager

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.repositories.HostFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Read fresh on each call, so a change to the flag applies to the next operation.
 */
private fun checkSyncFlag(): Boolean {
    return TermiusStorage.getInstance().isSyncFlagSet()
}

@JvmName("createHost")
fun HostManager.addHost(
    host: Host,
    chainingHost: ChainingHost?,
    tags: List<TagDBModel>,
    onSuccess: IdCallback,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: ErrorCallback
): Job {
    // A new SupervisorJob per call means the returned Job cancels only this operation; no scope is
    // shared between calls.
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            // True only with sync on and the host's group marked shared; a null group counts as
            // not shared.
            val isHostGroupShared = TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag() && host.group?.isShared == true

            if (TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag()) {
                val hostFactory = SAFactory.getInstance().hostFactory

                // Reloads each chain host by id, dropping ids the factory no longer resolves, so
                // the check below uses stored group and shared state rather than what the caller
                // passed in.
                val newHosts = chainingHost?.hostList?.mapNotNullTo(ArrayList()) { h -> hostFactory.getHost(h.id) }

                // Writes back into the caller's ChainingHost, so the reloaded list is also what
                // addHostToDb stores.
                chainingHost?.hostList = newHosts

                val rootHostGroupId = host.group?.idInDatabase.getRootGroupId(mGroupDBAdapter)

                // The host id is null here because the host does not exist in the database yet.
                val hostsToMove = getHostsToMove(null, rootHostGroupId, chainingHost, isHostGroupShared)

                if (hostsToMove.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        onMoveChainRequired(hostsToMove)
                    }
                    // Leaves without writing the host and without calling onSuccess.
                    return@launch
                }
            }

            // Reached when sync is off or when no chain host needs moving.
            val newHostId = addHostToDb(host, chainingHost, tags)
            withContext(Dispatchers.Main) {
                onSuccess.onSuccess(newHostId)
            }
        } catch (e: Throwable) {
            // Any Throwable from the try block, including one thrown by onSuccess or
            // onMoveChainRequired, is passed to onFail on the main thread.
            withContext(Dispatchers.Main) {
                onFail.onError(e)
            }
        }
    }
}

/**
 * False when the host is missing from the database. Example: a shared host and a target group that
 * is null or not shared gives true; a shared host and a shared target gives false.
 */
fun isHostSharedOutsideGroup(
    hostsDBAdapter: HostsDBAdapter,
    itemId: Long, targetGroup: GroupDBModel?
): Boolean {
    val hostFromDb = hostsDBAdapter.getItemByLocalId(itemId)
    return hostFromDb?.isShared == true && targetGroup?.isShared != true
}

// Flattens nested chains into one host list, skipping hosts that were already visited.
fun buildChainingHost(visitedTargetHosts: MutableSet<Long>, parentId: Long?, chains: List<Host>, chainHostRepository: ChainHostsDBAdapter): ChainingHost? {
    // An empty chain yields null rather than an empty ChainingHost.
    if (chains.isEmpty())
        return null

    val chainHosts = arrayListOf<Host>()

    chains.forEach { h ->
        val property = h.sshProperties

        // The visited set is shared across the recursion, so a host that appears twice, or a chain
        // that leads back to an earlier host, is added only once and is not expanded again.
        if(!visitedTargetHosts.contains(h.id)) {
            visitedTargetHosts.add(h.id)

            if (property != null) {
                val chainingHost = chainHostRepository.getChainHostAppModelByConfigId(property.dbId)

                if (chainingHost != null) {
                    // A host's own nested chain is added before the host itself. Example: chain
                    // [A] where A's chain is [B] gives [B, A].
                    val expandedChainingHost = buildChainingHost(visitedTargetHosts, property.dbId, chainingHost.hostList, chainHostRepository)
                    if (expandedChainingHost != null) {
                        chainHosts.addAll(expandedChainingHost.hostList)
                    }
                }
            }

            chainHosts.add(h)
        }
    }

    return ChainingHost(parentId, chainHosts)
}

// Walks up the parent groups and returns the id of the top-level one.
fun Long?.getRootGroupId(groupDBRepository: GroupDBAdapter) : Long? {
    // A null id, such as a host with no group, returns null without a database read.
    if (this == null)
        return null

    val model = groupDBRepository.getItemByLocalId(this)

    return with(model) {
        when {
            // An id with no stored group gives null, not the id itself.
            this == null -> null
            // Example: group 7 with parent 3, and group 3 with no parent, gives 3.
            parentGroupId != null -> parentGroupId.getRootGroupId(groupDBRepository)
            else -> idInDatabase
        }
    }
}

fun HostManager.moveToGroup(
    hostDBRepository: HostFactory,
    chainHostRepository: ChainHostsDBAdapter,
    tagsDBAdapter: TagDBAdapter,
    tagHostDBAdapter: TagHostDBAdapter,
    ids: Array<Long>,
    dstGroupModel: GroupDBModel?,
    onSuccess: GroupMoveCallback,
    onActionRequired: ActionRequiredCallback,
    onFail: ErrorCallback
): Job {
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            // A set, so a chain host shared by several moved hosts is reported once.
            val missedHostIds = hashSetOf<Long>()

            // Null when the hosts are moved out of any group.
            val dstRootGroupId = dstGroupModel?.idInDatabase?.getRootGroupId(mGroupDBAdapter)

            ids.forEach { id ->
                val host = hostDBRepository.getHost(id)
                if (host != null) {
                    // Set so isHostGroupShared reflects the destination group; this first pass
                    // only checks and saves nothing.
                    host.group = dstGroupModel

                    val sshProperties = host.sshProperties
                    val chainHostModel = sshProperties?.let {
                        chainHostRepository.getChainHostAppModelByConfigId(it.dbId)
                    }

                    val isHostGroupShared = TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag() && host.group?.isShared == true

                    if (chainHostModel != null) {
                        if (TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag()) {
                            // Seeds the visited set with the moved host's id, so a chain that
                            // points back to it does not list it.
                            val chainingHost = buildChainingHost(hashSetOf(id),chainHostModel.sshConfigId, chainHostModel.hostList, chainHostRepository)
                            chainingHost?.hostList?.forEach { h ->
                                val rootSrcGroupId = h.group?.idInDatabase?.getRootGroupId(mGroupDBAdapter)
                                // A chain host is reported when the destination is shared and the
                                // chain host is either not shared or under a different root group,
                                // unless it is itself being moved. Example: host 5 moves to a
                                // shared group whose root is 3; its jump host 8 sits under root 4
                                // and is not in ids, so 8 is reported.
                                if (isHostGroupShared &&
                                    (!h.isShared ||
                                            dstRootGroupId != rootSrcGroupId) &&
                                    !ids.contains(h.id)) {
                                    missedHostIds.add(h.id)
                                }
                            }
                        }
                    }
                }
            }

            // If any chain host would be left behind, no host is updated.
            if (missedHostIds.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    onActionRequired.onActionRequired(missedHostIds.toTypedArray())
                }
            } else {
                ids.forEach { id ->
                    val host = hostDBRepository.getHost(id)

                    if (host != null) {
                        // Rebuilds the host's tag list from its tag-host links that are not
                        // deleted, so the update keeps its current tags.
                        val tagHostDbList = tagHostDBAdapter.itemListWhichNotDeleted
                            .filter { it.hostId == id }

                        val tagList = arrayListOf<TagDBModel>()
                        tagHostDbList.forEach { tagHost ->
                            val tag = tagsDBAdapter.getItemByLocalId(tagHost.tagId)
                            tag?.let { tagList.add(it) }
                        }

                        // The host is reloaded, so the destination group must be set again before
                        // saving.
                        host.group = dstGroupModel

                        val sshProperties = host.sshProperties
                        val chainHostModel = sshProperties?.let {
                            chainHostRepository.getChainHostAppModelByConfigId(it.dbId)
                        }

                        // The result is not checked, so a failed update of one host does not stop
                        // the others, the sync or onSuccess.
                        updateHostInDb(
                            id,
                            host,
                            chainHostModel,
                            tagList
                        )
                    }
                }

                // Runs once after every host has been saved, before onSuccess.
                SAFactory.getInstance().syncService.startFullSync()
                withContext(Dispatchers.Main) {
                    onSuccess.onSuccess()
                }
                return@launch
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                onFail.onError(e)
            }
        }
    }
}

fun HostManager.updateHost(
    hostId: Long,
    host: Host,
    chainingHost: ChainingHost?,
    tags: List<TagDBModel>,
    onSuccess: IdCallback,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: ErrorCallback
): Job {
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            val isHostGroupShared = TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag() && host.group?.isShared == true

            if (TermiusStorage.getInstance().isSyncEnabledLocally() && checkSyncFlag()) {
                val hostFactory = SAFactory.getInstance().hostFactory

                val newHosts = chainingHost?.hostList?.mapNotNullTo(ArrayList()) { h -> hostFactory.getHost(h.id) }

                // As in addHost, the caller's ChainingHost now holds the reloaded hosts that
                // updateHostInDb will save.
                chainingHost?.hostList = newHosts

                val rootHostGroupId = host.group?.idInDatabase.getRootGroupId(mGroupDBAdapter)

                val hostsToMove = getHostsToMove(hostId, rootHostGroupId, chainingHost, isHostGroupShared)

                if (hostsToMove.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        onMoveChainRequired(hostsToMove)
                    }
                    return@launch
                }
            }

            // Only a true result starts the sync; false is reported as an IllegalStateException
            // through onFail below.
            if (updateHostInDb(hostId, host, chainingHost, tags)) {
                SAFactory.getInstance().syncService.startFullSync()
                withContext(Dispatchers.Main) {
                    onSuccess.onSuccess(hostId)
                }
                return@launch
            }

            withContext(Dispatchers.Main) {
                onFail.onError(IllegalStateException("Update host error."))
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                onFail.onError(e)
            }
        }
    }
}
