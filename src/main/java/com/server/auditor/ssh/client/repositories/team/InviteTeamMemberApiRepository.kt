/*
 * Sends a team invitation for an email and role through the authenticated sync REST interface and
 * returns every outcome as an InviteTeamMemberResult instead of throwing. The request runs on the
 * injected dispatcher. A successful status with a body becomes Success, and any other response
 * becomes Failed with the error body text. An IOException becomes InviteTeamMemberEmpty and any
 * other exception becomes Error.
 */
package com.server.auditor.ssh.client.repositories.team

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteRequest
import com.server.auditor.ssh.client.synchronization.api.models.teams.SendInviteResponse
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class InviteTeamMemberApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun sendInviteTeamMember(
        email: String,
        role: String
    ): InviteTeamMemberResult {

        // If no interface exists for the stored key, it returns Failed before any request is made.
        val restInterface = restApiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return InviteTeamMemberResult.Failed("")

        // IOException is caught before Exception, so network failures reach InviteTeamMemberEmpty;
        // reversing the catches would turn them into Error.
        return try {
            val retroFitResponse = withContext(networkDispatcher) {
                restInterface.sendInvite(InviteRequest(email, role))
            }

            val inviteResponse = retroFitResponse.body()

            return if (retroFitResponse.isSuccessful && inviteResponse != null) {
                InviteTeamMemberResult.Success(inviteResponse)
            } else {
                // Reading the error body can itself throw IOException, which the catch below turns
                // into InviteTeamMemberEmpty.
                val errorString = retroFitResponse.errorBody()?.string().orEmpty()
                InviteTeamMemberResult.Failed(errorString)
            }

        } catch (e: IOException) {
            InviteTeamMemberResult.InviteTeamMemberEmpty
        } catch (e: Exception) {
            InviteTeamMemberResult.Error(e)
        }
    }

    sealed class InviteTeamMemberResult {
        data class Success(val inviteResponse: SendInviteResponse) : InviteTeamMemberResult()
        data class Failed(val error: String) : InviteTeamMemberResult()
        object InviteTeamMemberEmpty : InviteTeamMemberResult()
        data class Error(val exception: Exception) : InviteTeamMemberResult()
    }
}
