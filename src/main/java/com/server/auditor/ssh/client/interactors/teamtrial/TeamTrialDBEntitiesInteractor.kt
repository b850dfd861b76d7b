/*
 * Fetches group data from a repository and forwards it to a callback. It supplies either the
 * parameters for a given group id or the default group name.
 */
package com.server.auditor.ssh.client.interactors.teamtrial

import android.content.Context
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository

class TeamTrialDBEntitiesInteractor(
    private val teamTrialDBEntitiesRepository: TeamTrialDBEntitiesRepository,
    private val callback: TeamTrialDBEntitiesCallback
) {

    interface TeamTrialDBEntitiesCallback {
        fun onGroupParameters(result: TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters)
        fun onGroupName(name: String)
    }

    /**
     * The result is cast to GroupParameters, so any other GroupParametersResult subtype throws
     * ClassCastException before the callback runs.
     */
    suspend fun getGroupParameters(context: Context, groupId: Long) = callback.onGroupParameters(
            teamTrialDBEntitiesRepository.getGroupParameters(context, groupId)
                    as TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters)

    /**
     * This is not a suspend function, so the name lookup runs synchronously on the calling thread.
     */
    fun loadGroupName(context: Context) = callback.onGroupName(
            teamTrialDBEntitiesRepository.getDefaultGroupName(context))

}
