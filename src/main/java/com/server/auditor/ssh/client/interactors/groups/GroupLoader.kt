/*
 * Loads groups for the given ids on the dispatcher, adds each its nested host count, and delivers
 * the list to the callback back in the caller's context. The order follows the ids; ids with no
 * group are dropped, and an empty array gives an empty list.
 */
package com.server.auditor.ssh.client.interactors.groups

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Reads the groups with the given ids (missing ones are left out), each with its host count. */
class GroupLoader(
    private val groupDBAdapter: GroupDBAdapter,
    private val dispatcher: CoroutineDispatcher,
    private val callback: GroupLoaderCallback
) {
    interface GroupLoaderCallback {
        fun onGroupsLoaded(groups: List<GroupItem>)
    }

    suspend fun loadGroups(ids: LongArray) {
        val groups = withContext(dispatcher) {
            ids.toList().mapNotNull { groupDBAdapter.getItemByLocalId(it) }.map { group ->
                group.countAllNestedHosts = groupDBAdapter.countAllNestedHosts(group.idInDatabase)
                GroupItem(group)
            }
        }
        callback.onGroupsLoaded(groups)
    }
}
