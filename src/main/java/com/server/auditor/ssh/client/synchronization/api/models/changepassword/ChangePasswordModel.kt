package com.server.auditor.ssh.client.synchronization.api.models.changepassword

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest

/** A password change: both passwords encoded, every object re-encrypted, the salts and the code. */
class ChangePasswordModel(
    @SerializedName("old_password") val oldPassword: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("objects") val objects: Collection<Any>,
    @SerializedName("salt") val salt: String?,
    @SerializedName("hmac_salt") val hmacSalt: String?,
    @SerializedName("otp_token") val otpToken: String?,
    @SerializedName("personal_keyset") val personalKeySet: EncryptedPersonalKeySetRequest
)
