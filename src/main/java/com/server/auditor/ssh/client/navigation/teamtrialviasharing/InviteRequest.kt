package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import com.google.gson.annotations.SerializedName

/**
 * Invites a person to the team by e-mail with a role.
 */
data class InviteRequest(
    @SerializedName("email") val email: String,
    @SerializedName("role") val role: String
)
