package com.server.auditor.ssh.client.repositories.team

import android.content.Context
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reads group and host records through the two adapters, running the database work on the injected
 * dispatcher.
 */
class TeamTrialDBEntitiesRepository(
    private val hostsDBAdapter: HostsDBAdapter,
    private val groupDBAdapter: GroupDBAdapter,
    private val ioDispatcher: CoroutineDispatcher
) {

    fun getDefaultGroupName(context: Context): String =
        context.getString(R.string.team_trial_via_sharing_default_group_name)

    /**
     * Loads the group by its local id, then pairs its title with a pluralized count of hosts in it
     * and in all of its subgroups.
     */
    suspend fun getGroupParameters(context: Context, groupLocalId: Long): GroupParametersResult.GroupParameters =
        withContext(ioDispatcher) {
            val groupModel = groupDBAdapter.getItemByLocalId(groupLocalId)

            return@withContext GroupParametersResult.GroupParameters(
                groupName = groupModel.title,
                hostsCountTitle = getHostCountTitle(context, groupModel)
            )
        }

    private suspend fun getHostCountTitle(context: Context, groupModel: GroupDBModel): String {

        val hostCount = withContext(ioDispatcher) {
            getNestedHostsCountRecursive(groupModel)
        }

        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 3 picks the form for 3 and inserts 3.
        return context.resources.getQuantityString(
            R.plurals.number_of_hosts_in_group,
            hostCount,
            hostCount
        )
    }

    /**
     * Depth-first sum of the non-deleted hosts directly in this group plus each child group's
     * recursive total; a group with no hosts and no children yields 0.
     */
    private suspend fun getNestedHostsCountRecursive(groupModel: GroupDBModel): Int =
        withContext(ioDispatcher) {

            var nestedHostsCount = hostsDBAdapter.getItemsCountWhichNotDeleted(groupModel.idInDatabase)

            // Child groups are looked up by this group's database id, not its local id.
            groupDBAdapter.getItemsListByGroupId(groupModel.idInDatabase).forEach {
                nestedHostsCount += getNestedHostsCountRecursive(it)
            }
            nestedHostsCount
        }

    sealed class GroupParametersResult {
        data class GroupParameters(
            val groupName: String = "",
            val hostsCountTitle: String = "No hosts"
        ) : GroupParametersResult()
    }
}
