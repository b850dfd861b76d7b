package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The key set a password change keeps for the account: the public key, and with a password
 * recovery also the private key encrypted with the new password and the encrypted personal key.
 */
class EncryptedPersonalKeySetRequest @JvmOverloads constructor(
    @SerializedName("public_key") val publicKey: String?,
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String? = null,
    @SerializedName("encrypted_personal_key") val encryptedPersonalKey: String? = null
) {
    constructor(keySet: EncryptedPersonalKeySet) :
        this(keySet.publicKey, keySet.encryptedPrivateKey, keySet.encryptedPersonalKey)
}
