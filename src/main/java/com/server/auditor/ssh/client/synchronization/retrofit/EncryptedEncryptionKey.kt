/*
 * Answers both reading and posting the team key in SyncRestInterface; the nested type mirrors the
 * JSON object under encrypted_with.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The team encryption key, encrypted for this member (Base64), with the public key of the member
 * who encrypted it.
 */
data class EncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String,
    @SerializedName("encrypted_with") val encryptedWith: EncryptedWith
) {
    data class EncryptedWith(@SerializedName("public_key") val publicKey: String)
}
