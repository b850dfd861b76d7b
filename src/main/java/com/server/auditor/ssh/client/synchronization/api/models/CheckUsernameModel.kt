package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/**
 * Asks whether an e-mail is free for a new account.
 */
data class CheckUsernameModel(
    @SerializedName("username") val username: String
)
