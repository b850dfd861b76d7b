/*
 * Fetches pending team invitations through the authenticated sync REST interface and returns the
 * outcome as a ListPendingInvitesResult rather than throwing. It returns Failed when no interface
 * exists for the stored key and otherwise runs the request on the network dispatcher. A successful
 * response with a body becomes Success, and any other response becomes Failed with the error body
 * text. An IOException becomes ListPendingInvitesEmpty and any other exception becomes Error.
 */
package com.server.auditor.ssh.client.repositories.team

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListPendingInvitesResponse
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ListPendingInvitesApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun listPendingInvites(
    ): ListPendingInvitesResult {

        val restInterface = restApiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return ListPendingInvitesResult.Failed("")

        return try {
            val retroFitResponse = withContext(networkDispatcher) {
                // Both arguments are fixed, so every call sends the same request.
                restInterface.listPendingTeamInvitations(100, 0)
            }

            val inviteResponse = retroFitResponse.body()

            return if (retroFitResponse.isSuccessful && inviteResponse != null) {
                ListPendingInvitesResult.Success(inviteResponse)
            } else {
                // If reading the error body throws IOException, the catch below returns
                // ListPendingInvitesEmpty instead of Failed.
                val errorString = retroFitResponse.errorBody()?.string().orEmpty()
                ListPendingInvitesResult.Failed(errorString)
            }

        } catch (e: IOException) {
            ListPendingInvitesResult.ListPendingInvitesEmpty
        } catch (e: Exception) {
            ListPendingInvitesResult.Error(e)
        }
    }

    sealed class ListPendingInvitesResult {
        data class Success(val inviteResponse: ListPendingInvitesResponse) : ListPendingInvitesResult()
        data class Failed(val error: String) : ListPendingInvitesResult()
        object ListPendingInvitesEmpty : ListPendingInvitesResult()
        data class Error(val exception: Exception) : ListPendingInvitesResult()
    }
}
