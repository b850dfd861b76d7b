/*
 * Builds the key set sent with a new password, either from its parts or copied field by field from
 * a fetched EncryptedPersonalKeySet.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The key set handed on with a new password: the account's private key encrypted under the new
 * password (what a password change sends), and with a password recovery also the public key and
 * the encrypted personal key.
 */
class EncryptedPersonalKeySetRequest @JvmOverloads constructor(
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String?,
    @SerializedName("public_key") val publicKey: String? = null,
    @SerializedName("encrypted_personal_key") val encryptedPersonalKey: String? = null
) {
    /**
     * Takes all three keys from the stored set, whereas the one-argument form keeps only the
     * private key and leaves the other two null.
     */
    constructor(keySet: EncryptedPersonalKeySet) :
        this(keySet.encryptedPrivateKey, keySet.publicKey, keySet.encryptedPersonalKey)
}
