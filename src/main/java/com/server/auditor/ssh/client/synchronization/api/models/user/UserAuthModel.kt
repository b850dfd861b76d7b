package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The body of a REST login: e-mail, encoded password and the optional one-time code.
 */
data class UserAuthModel @JvmOverloads constructor(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("code") val code: String? = null
)
