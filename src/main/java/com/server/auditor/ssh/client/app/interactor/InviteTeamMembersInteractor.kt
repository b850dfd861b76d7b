/*
 * Sends team invitations and keeps a running in-memory list of every attempt for display.
 * addTeamMember puts a placeholder item at the front of the list and notifies the callback. It
 * then suspends on the repository call and afterwards updates that same item's progress type and
 * message. Finally it reports the whole list through onInviteSent or showInviteFailed. The list is
 * shared across calls and never cleared, so callbacks always receive all attempts, newest first.
 */
package com.server.auditor.ssh.client.app.interactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem
import com.server.auditor.ssh.client.repositories.team.InviteTeamMemberApiRepository
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.UUID

class InviteTeamMembersInteractor(
    private val inviteTeamMemberApiRepository: InviteTeamMemberApiRepository,
    private val callback: InviteTeamMembersCallback
) {

    interface InviteTeamMembersCallback {
        fun onMembersUpdated(members : List<InviteMemberItem>)
        fun onInviteSent(members : List<InviteMemberItem>)
        fun showInviteFailed(members : List<InviteMemberItem>)
    }

    /**
     * The same list object is handed to every callback. Receivers therefore see later changes made
     * to items they already received.
     */
    private val invitedMembers: ArrayList<InviteMemberItem> = ArrayList()

    /**
     * The field name comes from a string resource, and the value of that field must be a JSON
     * array. For example, an array holding "already invited" yields "already invited", while a
     * missing field or an empty array yields "". Malformed JSON or a non-array field throws
     * JSONException, which the caller catches.
     */
    private fun extractEmailFromJson(json: String): String {
        val emailField = TermiusApplication.getTermiusAppContext().getString(R.string.team_trial_via_sharing_json_field_email)
        val emailJson = JSONObject(json)
        if (emailJson.has(emailField)) {
            val emailArr = emailJson.getJSONArray(emailField)
            if (emailArr.length() != 0) return emailArr.getString(0)
        }
        return ""
    }

    suspend fun addTeamMember(email: String, role: String) {
        // The position is always 0, matching the insertion at index 0 below.
        val position = 0
        // The item id is the high 64 bits of a random UUID.
        val id: Long = UUID.randomUUID().mostSignificantBits
        val itemInvite = InviteMemberItem(
            id, position,
            email,
            TermiusApplication.getTermiusAppContext().getString(R.string.role_sending_invite_label, role)
        )
        // The callback fires before the network call so the new row shows its sending state while
        // the request is in flight.
        invitedMembers.add(0, itemInvite)
        callback.onMembersUpdated(invitedMembers)
        when (val inviteResult = inviteTeamMemberApiRepository.sendInviteTeamMember(email, role)) {
            is InviteTeamMemberApiRepository.InviteTeamMemberResult.Success -> {
                // Progress type 2 is set only on success. Every failure branch sets 1.
                itemInvite.setProgressType(2)
                itemInvite.setMessage(
                    TermiusApplication.getTermiusAppContext().getString(R.string.role_and_invite_sent, role))
                callback.onInviteSent(invitedMembers)
            }
            is InviteTeamMemberApiRepository.InviteTeamMemberResult.Failed -> {
                itemInvite.setProgressType(1)
                // Malformed error JSON becomes an empty detail, which falls back to the generic
                // message.
                val errorMessage = try { extractEmailFromJson(inviteResult.error) } catch (e: JSONException) { "" }
                // Backend detail is shown only when it contains non-whitespace text. Otherwise the
                // message names just the role.
                itemInvite.setMessage(
                    if (errorMessage.isNotEmpty() && errorMessage.isNotBlank()) TermiusApplication.getTermiusAppContext().getString(R.string.role_backend_could_not_send_invite, role, errorMessage) else TermiusApplication.getTermiusAppContext().getString(
                        R.string.role_could_not_send_invite,
                        role
                    )
                )
                callback.showInviteFailed(invitedMembers)
            }
            // An empty result is reported like a failure but without any backend detail.
            InviteTeamMemberApiRepository.InviteTeamMemberResult.InviteTeamMemberEmpty -> {
                itemInvite.setProgressType(1)
                itemInvite.setMessage(
                    TermiusApplication.getTermiusAppContext().getString(
                        R.string.role_could_not_send_invite,
                        role
                    )
                )
                callback.showInviteFailed(invitedMembers)
            }
            is InviteTeamMemberApiRepository.InviteTeamMemberResult.Error -> {
                itemInvite.setProgressType(1)
                itemInvite.setMessage(
                    TermiusApplication.getTermiusAppContext().getString(
                        R.string.role_could_not_send_invite,
                        role
                    )
                )
                callback.showInviteFailed(invitedMembers)
            }
        }
    }
}
