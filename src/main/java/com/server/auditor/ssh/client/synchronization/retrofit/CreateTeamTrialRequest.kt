package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * Creates a team on trial with its name and the people invited to it.
 */
data class CreateTeamTrialRequest(
    @SerializedName("name") val name: String,
    @SerializedName("invites") val invites: List<TeamMemberInvite>
)
