package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/**
 * The SRP salt (Base64) and identity of the account, for making a new verifier.
 */
data class SrpSaltResponse(
    @SerializedName("salt") val salt: String,
    @SerializedName("identifier") val identifier: String
)
