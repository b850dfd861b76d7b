/*
 * Creates a team trial through the API repository and hands the result to
 * handleCreateTeamResponse. On Success, saveAccountInfo stores the returned account, feature and
 * team details locally and then calls onAccountSaved. Failed and Error both lead to
 * onTeamTrialError, and Empty leads to onTeamTrialNotCreated. The two helpers are internal and
 * marked VisibleForTesting, so each result case can be driven directly without calling the API.
 */
package com.server.auditor.ssh.client.interactors.teamtrial

import androidx.annotation.VisibleForTesting
import com.server.auditor.ssh.client.repositories.account.TeamTrialAccountInfoSaveRepository
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository.CreateTeamTrialResult
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository.CreateTeamTrialResult.Empty
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository.CreateTeamTrialResult.Error
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository.CreateTeamTrialResult.Failed
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository.CreateTeamTrialResult.Success
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse

class TeamTrialCreateInteractor(
    private val teamTrialCreateApiRepository: TeamTrialCreateApiRepository,
    private val teamTrialAccountInfoSaveRepository: TeamTrialAccountInfoSaveRepository,
    private val callback: TeamTrialCreateCallback
) {

    @VisibleForTesting
    internal suspend fun handleCreateTeamResponse(result: CreateTeamTrialResult) {
        when (result) {
            is Success -> saveAccountInfo(result.createTeamResponse)
            is Failed -> callback.onTeamTrialError()
            is Error -> callback.onTeamTrialError()
            Empty -> callback.onTeamTrialNotCreated()
        }
    }

    @VisibleForTesting
    internal suspend fun saveAccountInfo(createTeamResponse: CreateATeamResponse) {
        val account = createTeamResponse.account
        // A response without an account still reports onAccountSaved, even though nothing is
        // written.
        if (account == null) {
            callback.onAccountSaved()
            return
        }

        // The four writes run in this order before the callback, so onAccountSaved fires only
        // after all of them return. The pro mode flag comes from the same account object.
        teamTrialAccountInfoSaveRepository.saveUserInfo(account)
        teamTrialAccountInfoSaveRepository.saveFeaturesInfo(account)
        teamTrialAccountInfoSaveRepository.saveTeamInfo(createTeamResponse)
        teamTrialAccountInfoSaveRepository.updateProMode(account.proMode)

        callback.onAccountSaved()
    }

    /**
     * This is the public entry point: the API result goes straight to handleCreateTeamResponse,
     * which makes exactly one callback per result case.
     */
    suspend fun createTeamTrial(teamName: String, teamMembers: List<String>) =
        handleCreateTeamResponse(teamTrialCreateApiRepository.createTeamTrial(teamName, teamMembers))

    interface TeamTrialCreateCallback {
        fun onTeamTrialError()
        fun onTeamTrialNotCreated()
        fun onAccountSaved()
    }

}
