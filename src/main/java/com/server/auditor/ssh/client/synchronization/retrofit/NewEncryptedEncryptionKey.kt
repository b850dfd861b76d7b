package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * A new team encryption key, encrypted for the member with this e-mail (Base64).
 */
data class NewEncryptedEncryptionKey(
    @SerializedName("username") val username: String,
    @SerializedName("encrypted_key") val encryptedKey: String
)
