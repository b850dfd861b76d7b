package com.server.auditor.ssh.client.synchronization.api.models.password

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest

/**
 * A new password set with the code mailed to the account: the hash of the new password, the key
 * set and the account's objects encrypted under the keys of the new password and the given salts.
 */
class DevicePasswordRecoveryRequest(
    @SerializedName("code") val code: String,
    @SerializedName("password") val masterPasswordHash: String,
    @SerializedName("personal_keyset") val personalKeySet: EncryptedPersonalKeySetRequest,
    @SerializedName("objects") val models: List<Any>,
    @SerializedName("salt") val salt: String,
    @SerializedName("hmac_salt") val hmacSalt: String
)
