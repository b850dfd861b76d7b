package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The account's key pair as the backend keeps it: the private key encrypted with the master
 * password, the public key and the encrypted personal key (all Base64).
 */
data class EncryptedPersonalKeySet(
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String,
    @SerializedName("public_key") val publicKey: String,
    @SerializedName("encrypted_personal_key") val encryptedPersonalKey: String
)
