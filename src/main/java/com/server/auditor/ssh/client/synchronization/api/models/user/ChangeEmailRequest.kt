package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * Moves the account to a new e-mail: a security token proves the password, the one-time code the
 * second factor when it is on.
 */
data class ChangeEmailRequest(
    @SerializedName("email") val email: String,
    @SerializedName("security_token") val securityToken: String,
    @SerializedName("otp_token") val otpToken: String?
)
