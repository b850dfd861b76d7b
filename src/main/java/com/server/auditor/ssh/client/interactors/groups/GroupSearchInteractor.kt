/*
 * Runs the group tree search on the dispatcher and hands the result, wrapped as GroupItems, to the
 * listener from the caller's coroutine context.
 */
package com.server.auditor.ssh.client.interactors.groups

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.repositories.GroupTree
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Finds the root groups whose title holds the query (see GroupTree.searchGroups). */
class GroupSearchInteractor(
    groupDBAdapter: GroupDBAdapter,
    private val dispatcher: CoroutineDispatcher,
    private val listener: GroupSearchListener
) {
    /**
     * Built once per interactor with the host adapter taken from SAFactory rather than the
     * constructor, so SAFactory must be ready when this is constructed.
     */
    private val groupTree = GroupTree(groupDBAdapter, SAFactory.getInstance().hostDBAdapter)

    interface GroupSearchListener {
        fun onGroupsLoaded(resultList: List<GroupItem>)
    }

    suspend fun search(query: String) {
        val groups = withContext(dispatcher) { groupTree.searchGroups(query).map { GroupItem(it) } }
        listener.onGroupsLoaded(groups)
    }
}
