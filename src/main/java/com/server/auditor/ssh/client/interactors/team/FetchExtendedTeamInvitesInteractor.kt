/*
 * Requests pending invites and current team members from two API repositories at once. If both
 * succeed, it merges them into a single list of TeamMemberItem for the callback; if either does
 * not, it reports a failure instead. The caller supplies the CoroutineScope that runs both
 * requests.
 */
package com.server.auditor.ssh.client.interactors.team

import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.repositories.team.ListPendingInvitesApiRepository
import com.server.auditor.ssh.client.repositories.team.ListTeamMembersApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.teams.InviteResult
import com.server.auditor.ssh.client.synchronization.api.models.teams.TeamMemberResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class FetchExtendedTeamInvitesInteractor(
    private val pendingInvitesApiRepository: ListPendingInvitesApiRepository,
    private val listTeamMembersApiRepository: ListTeamMembersApiRepository,
    private val callback: FetchExtendedTeamInvitesCallback) {

    /**
     * Invites come first and members after them, each kept in the order the API returned. The last
     * constructor argument is true for every invite and false for every member, and invites always
     * get false for the third argument, while members carry their own isAccessGranted.
     */
    private suspend fun mergeTeamMembers(inviteResults: List<InviteResult>,
                                         memberResults: List<TeamMemberResult>): ArrayList<TeamMemberItem> = ArrayList<TeamMemberItem>().apply {
        addAll(inviteResults.map { TeamMemberItem(it.email, it.role, false, true) })
        addAll(memberResults.map { TeamMemberItem(it.email, it.role, it.isAccessGranted, false) })
    }

    suspend fun fetchExtendedTeamInvites(scope: CoroutineScope) {
        // Both requests start before either is awaited, so they run concurrently, and awaiting
        // them in turn still waits for both.
        val pendingInvitesResultAsync = scope.async { pendingInvitesApiRepository.listPendingInvites() }
        val listTeamMembersResultAsync = scope.async { listTeamMembersApiRepository.listTeamMembers() }
        val pendingInvitesResult = pendingInvitesResultAsync.await()
        val listTeamMembersResult = listTeamMembersResultAsync.await()
        // If either result is anything other than Success, onFailed is called and no partial list
        // is delivered.
        if (pendingInvitesResult is ListPendingInvitesApiRepository.ListPendingInvitesResult.Success &&
                listTeamMembersResult is ListTeamMembersApiRepository.ListTeamMembersResult.Success) {
            callback.onInvitesFetched(mergeTeamMembers(
                    pendingInvitesResult.inviteResponse.results,
                    listTeamMembersResult.inviteResponse.results))
        } else {
            callback.onFailed()
        }
    }

    interface FetchExtendedTeamInvitesCallback {
        fun onInvitesFetched(invites: List<TeamMemberItem>)
        fun onFailed()
    }
}
