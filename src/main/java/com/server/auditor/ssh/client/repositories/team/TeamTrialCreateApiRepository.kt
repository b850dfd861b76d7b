/*
 * Creates a trial team with the given name and invited emails through the authenticated sync REST
 * interface, and turns the outcome into a CreateTeamTrialResult. The request payload is built and
 * posted on the injected network dispatcher. The response is then checked for a typed body and a
 * successful status. An IOException maps to Empty and any other exception maps to Error.
 */
package com.server.auditor.ssh.client.repositories.team

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberInvite
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class TeamTrialCreateApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    suspend fun createTeamTrial(teamNameInput: String, emailInputs: List<String>): CreateTeamTrialResult {

        // Returns Failed with an empty message when no authenticated interface exists for the
        // stored key, so no request is sent.
        val restInterface = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
            ?: return CreateTeamTrialResult.Failed("")

        return try {
            val response = withContext(networkDispatcher) {
                // Each email string becomes one TeamMemberInvite in input order, with no
                // filtering, so duplicates or an empty list pass through unchanged.
                val invitesList = emailInputs.map { TeamMemberInvite(it) }
                val payload = CreateTeamTrialRequest(teamNameInput, invitesList)
                restInterface.postCreateTeamForTrial(payload)
            }

            when (val responseBody = response.body()) {
                is CreateATeamResponse -> when (response.isSuccessful) {
                    true -> CreateTeamTrialResult.Success(responseBody)
                    // The error body is not read here, so every Failed from this method carries an
                    // empty message, unlike the member listing.
                    false -> CreateTeamTrialResult.Failed("")
                }
                else -> CreateTeamTrialResult.Failed("")
            }
        } catch (e: IOException) {
            CreateTeamTrialResult.Empty
        } catch (e: Exception) {
            CreateTeamTrialResult.Error(e)
        }
    }

    sealed class CreateTeamTrialResult {
        data class Success(val createTeamResponse: CreateATeamResponse) : CreateTeamTrialResult()
        data class Failed(val error: String) : CreateTeamTrialResult()
        object Empty : CreateTeamTrialResult()
        data class Error(val exception: Exception) : CreateTeamTrialResult()
    }
}
