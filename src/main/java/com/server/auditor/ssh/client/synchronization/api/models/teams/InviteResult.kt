package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/**
 * An invitation to the team that is not accepted yet.
 */
data class InviteResult(
    @SerializedName("email") val email: String,
    @SerializedName("role") val role: String
)
