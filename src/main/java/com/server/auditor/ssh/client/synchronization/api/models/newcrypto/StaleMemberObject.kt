package com.server.auditor.ssh.client.synchronization.api.models.newcrypto

import com.google.gson.annotations.SerializedName

/** A member of the owner's team whose account still runs the old encryption. */
data class StaleMemberObject(@SerializedName("email") val email: String)
