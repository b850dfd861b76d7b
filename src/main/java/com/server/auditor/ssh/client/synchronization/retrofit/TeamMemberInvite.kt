package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * One person invited while a team is created.
 */
data class TeamMemberInvite(
    @SerializedName("email") val email: String
)
