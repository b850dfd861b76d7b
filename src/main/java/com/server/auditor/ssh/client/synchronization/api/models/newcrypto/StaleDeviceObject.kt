package com.server.auditor.ssh.client.synchronization.api.models.newcrypto

import com.google.gson.annotations.SerializedName

/** A device of the account whose app still runs the old encryption, with its last activity. */
data class StaleDeviceObject(
    @SerializedName("name") val name: String,
    @SerializedName("latest_activity") val latestActivity: String?
)
