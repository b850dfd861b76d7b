package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/** A move to the new crypto with the old password: the security token, the new SRP verifier and salt. */
data class SrpMigrationOldPasswordRequest(
    @SerializedName("security_token") val securityToken: String,
    @SerializedName("verifier") val srpCrypto: String,
    @SerializedName("salt") val base64Salt: String
)
