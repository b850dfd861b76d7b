package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The team encryption key, encrypted for this member (Base64).
 */
data class EncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String
)
