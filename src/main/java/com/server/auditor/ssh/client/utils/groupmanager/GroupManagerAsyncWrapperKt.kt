/*
 * Helpers for a group hierarchy: cycle checks over parent links, a sharing-eligibility test, and
 * coroutine wrappers that run database or repository work on the IO dispatcher and hand results to
 * callbacks on the Main dispatcher. Each async helper builds its own CoroutineScope with a
 * SupervisorJob, so nothing ties its work to the caller's lifecycle, and only saveGroupAsync
 * returns its Job. findAndFixCycles relies on wouldCreateCycle before it reparents a group, and
 * canShareGroup reads stored records through isSharedWithParent.
 */
@file:JvmName("GroupManagerAsyncWrapperKt")

package com.server.auditor.ssh.client.utils.groupmanager

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.fragments.hostngroups.GroupSnapshot
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun isSyncAllowed(): Boolean = isCloudSyncEnabled()

/**
 * Searches the stored children of group depth-first, stopping at the first descendant at any depth
 * whose id equals targetParentId. Each visited group costs one query. For A with child B and
 * grandchild C, wouldCreateCycle(adapter, A, C.id) is true because C already sits under A.
 */
fun wouldCreateCycle(adapter: GroupDBAdapter, group: GroupDBModel, targetParentId: Long): Boolean {
    fun hasDescendantWithId(adapter: GroupDBAdapter, parent: GroupDBModel, targetId: Long): Boolean {
        val children = adapter.getItemsListByGroupId(parent.idInDatabase)
        for (child in children) {
            if (child.idInDatabase == targetId) {
                return true
            }
            if (hasDescendantWithId(adapter, child, targetId)) {
                return true
            }
        }
        return false
    }

    return hasDescendantWithId(adapter, group, targetParentId)
}

private fun isCloudSyncEnabled(): Boolean {
    return TermiusStorage.getInstance().isCloudSyncOn
}


/**
 * The duplicate check runs on IO and the result is delivered on Main; exceptions are not caught
 * here.
 */
fun checkRepeatingAsync(group: GroupDBModel, onResult: (Boolean) -> Unit) {
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            SAFactory.getInstance().groupDBAdapter.checkOnRepeatInNotDeletedItems(group)
        }
        onResult(result)
    }
}

/**
 * Passes only when sync is enabled and the stored group or its stored parent is shared. The final
 * test then uses the in-memory model instead.
 */
fun canShareGroup(groupDBAdapter: GroupDBAdapter, groupDBModel: GroupDBModel): Boolean {
    if (!TermiusStorage.getInstance().isSyncEnabled) {
        return false
    }

    if (!isSharedWithParent(groupDBAdapter, groupDBModel)) {
        return false
    }

    val isGroupShared = groupDBModel.isShared
    val parentGroupModel = groupDBModel.parentGroupDBModel

    // Example: the stored record is shared, but the model has no parent and isShared false, so the
    // result is true. If the model's parent is already shared, the result is false.
    return if (parentGroupModel == null && !isGroupShared) {
        true
    } else parentGroupModel != null && !parentGroupModel.isShared
}

/**
 * Runs on IO. When the group's in-memory parent is one of its own descendants, every direct child
 * is lifted to the group's current parent and pushed through groupApiAdapter before the group
 * takes the new parent id. The callback runs on Main in every path, including when there is no
 * parent.
 */
fun findAndFixCycles(groupDBAdapter: GroupDBAdapter, group: GroupDBModel, callback: () -> Unit) {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    scope.launch {
        val parentModel = group.parentGroupDBModel
        parentModel?.also {
            if (parentModel.idInDatabase != group.idInDatabase) {
                if (wouldCreateCycle(groupDBAdapter, group, parentModel.idInDatabase)) {
                    val children = groupDBAdapter.getItemsListByGroupId(group.idInDatabase)
                    for (child in children) {
                        // This reads group.parentGroupId before the assignment below overwrites
                        // it, so the children move to the old parent.
                        child.parentGroupId = group.parentGroupId
                        SAFactory.getInstance().groupApiAdapter.putItem(child)
                    }
                }
                group.parentGroupId = parentModel.idInDatabase
            }
        }

        withContext(Dispatchers.Main) {
            callback()
        }
    }
}

// Looks at the stored state of the group and of its stored parent.
private fun isSharedWithParent(
    adapter: GroupDBAdapter,
    group: GroupDBModel
): Boolean {
    // Reads fresh stored records rather than the passed model. A null parentGroupId means there is
    // no parent lookup.
    val currentGroup = adapter.getItemByLocalId(group.idInDatabase)
    val parentGroup = currentGroup.parentGroupId?.let {
        adapter.getItemByLocalId(it.toLong())
    }
    return currentGroup.isShared || (parentGroup != null && parentGroup.isShared)
}

/**
 * Any Throwable, including a failed lookup, reaches the callback as null on Main.
 */
fun GroupDBAdapter.requestGroupByLocalId(id: Long, callback: GroupRequestCallback) {
    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
        try {
            val group = getItemByLocalId(id)
            withContext(Dispatchers.Main) {
                callback.onResult(group)
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                callback.onResult(null)
            }
        }
    }
}

fun GroupRepository.saveGroupAsync(
    group: GroupDBModel,
    onSuccess: () -> Unit,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: (Throwable) -> Unit
): Job =
    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        try {
            withContext(Dispatchers.IO) {
                // Groups with a positive local id go through the sharing snapshot path and are
                // saved to the cloud; others are saved locally.
                if (group.idInDatabase > 0) {
                    val isSyncEnabledForUser = TermiusStorage.getInstance().isSyncEnabledForUser
                    val isProModeDisabled =
                        isSyncEnabledForUser && isCloudSyncEnabled()
                    // The target counts as accessible if its parent is shared, or if it has no
                    // parent and is shared itself.
                    val targetHasAccessibility = (group.parentGroupDBModel != null
                            && group.parentGroupDBModel.isShared
                            || group.parentGroupDBModel == null && group.isShared)
                    val needShare = isProModeDisabled && targetHasAccessibility

                    val sharingHelper = SharingHelper()
                    val originSnapshot = sharingHelper.takeSnapshot()

                    if (group.parentGroupDBModel != null) {
                        val parent = group.parentGroupDBModel
                        originSnapshot.groupList.get(group.idInDatabase).parentGroupId =
                            parent.idInDatabase
                    } else if (needShare) {
                        originSnapshot.groupList.get(group.idInDatabase).isShared = true
                    }

                    val target = GroupSnapshot()
                    sharingHelper.prepareGroup(group, target, originSnapshot)

                    // A non-empty result holds the group ids that must be moved first.
                    val missingList = sharingHelper.applySharing(target, originSnapshot, needShare)
                    if (missingList.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            onMoveChainRequired(missingList)
                        }
                        // Leaves the IO block without saving, calling onSuccess or storing the
                        // parent id.
                        return@withContext
                    } else {
                        saveToCloud(group)
                    }
                } else {
                    saveLocal(group)
                }
                withContext(Dispatchers.Main) {
                    onSuccess()
                    // Runs after onSuccess, on Main, with the group's final parentGroupId.
                    saveParentId(group.parentGroupId)
                }
            }
        } catch (error: Throwable) {
            withContext(Dispatchers.Main) {
                onFail(error)
            }
        }
    }
