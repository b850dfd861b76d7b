package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/**
 * Whether the e-mail asked about is free for a new account.
 */
data class CheckUsernameResponse(
    @SerializedName("is_available") val isAvailable: Boolean
)
