package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** The public key a password change keeps for the account. */
class EncryptedPersonalKeySetRequest(@SerializedName("public_key") val publicKey: String?)
