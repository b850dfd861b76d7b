package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/** Why the backend refused a move to the new crypto; the security token's errors, if it was the cause. */
data class SrpMigrationBadRequest(
    @SerializedName("security_token") val securityToken: List<String>?
)
