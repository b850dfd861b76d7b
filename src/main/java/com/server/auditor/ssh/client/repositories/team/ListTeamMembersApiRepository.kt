/*
 * Fetches the team member list over the authenticated sync REST interface and turns every outcome
 * into a ListTeamMembersResult. The request runs on the injected network dispatcher, and the
 * response is mapped afterwards on the caller's context. Success needs both a typed body and a
 * successful status. Every other response becomes Failed, carrying the error body text; an
 * IOException becomes Empty, and any other exception becomes Error.
 */
package com.server.auditor.ssh.client.repositories.team

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListTeamMembersResponse
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class ListTeamMembersApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher,
) {

    suspend fun listTeamMembers(): ListTeamMembersResult {

        // Without a stored key there is no authenticated interface, so the method returns Failed
        // with an empty message before any network call.
        val restInterface = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
            ?: return ListTeamMembersResult.Failed("")

        return try {
            val response = withContext(networkDispatcher) {
                val oneHundredTeamMembersPerUser = 100
                restInterface.listTeamMembers(0, oneHundredTeamMembersPerUser)
            }

            when (val responseBody = response.body()) {
                is ListTeamMembersResponse -> when (response.isSuccessful) {
                    true -> ListTeamMembersResult.Success(responseBody)
                    false -> {
                        // The error body may be null, and the elvis fallback makes Failed carry an
                        // empty string in that case.
                        val error = response.errorBody()?.string() ?: ""
                        ListTeamMembersResult.Failed(error)
                    }
                }
                else -> {
                    val error = response.errorBody()?.string() ?: ""
                    ListTeamMembersResult.Failed(error)
                }
            }
        } catch (e: IOException) {
            ListTeamMembersResult.Empty
        } catch (e: Exception) {
            ListTeamMembersResult.Error(e)
        }
    }

    sealed class ListTeamMembersResult {
        data class Success(val inviteResponse: ListTeamMembersResponse) : ListTeamMembersResult()
        data class Failed(val error: String) : ListTeamMembersResult()
        object Empty : ListTeamMembersResult()
        data class Error(val exception: Exception) : ListTeamMembersResult()
    }
}
