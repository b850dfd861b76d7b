package com.server.auditor.ssh.client.interactors.groups

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Finds the not-deleted groups whose title holds the query, ignoring case; an empty query finds all. */
class GroupSearchInteractor(
    private val groupDBAdapter: GroupDBAdapter,
    private val dispatcher: CoroutineDispatcher,
    private val listener: GroupSearchListener
) {
    interface GroupSearchListener {
        fun onGroupsLoaded(resultList: List<GroupItem>)
    }

    suspend fun search(query: String) {
        val groups = withContext(dispatcher) {
            groupDBAdapter.itemListWhichNotDeleted
                .filter { it.title.orEmpty().contains(query.trim(), ignoreCase = true) }
                .map { group ->
                    group.countAllNestedHosts = groupDBAdapter.countAllNestedHosts(group.idInDatabase)
                    GroupItem(group)
                }
        }
        listener.onGroupsLoaded(groups)
    }
}
