package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** The account's private key encrypted under the new password, which a password change hands on. */
class EncryptedPersonalKeySetRequest(@SerializedName("encrypted_private_key") val encryptedPrivateKey: String?)
