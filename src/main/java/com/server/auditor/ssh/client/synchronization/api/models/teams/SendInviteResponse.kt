package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/**
 * The invitation the backend created.
 */
data class SendInviteResponse(
    @SerializedName("email") val email: String,
    @SerializedName("role") val role: String
)
