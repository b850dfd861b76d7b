package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/**
 * Turns two-factor authentication on or off: a security token and the one-time code.
 */
data class Auth2faModel(
    @SerializedName("security_token") val token: String,
    @SerializedName("otp_token") val otp: String
)
