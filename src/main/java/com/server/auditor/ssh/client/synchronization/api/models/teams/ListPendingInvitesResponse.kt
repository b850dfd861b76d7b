package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/**
 * One page of the team's pending invitations.
 */
data class ListPendingInvitesResponse(
    @SerializedName("results") val results: List<InviteResult>
)
