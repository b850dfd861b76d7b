package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/**
 * Why the backend refused to hand out the SRP salt.
 */
data class SrpSaltBadRequestError(
    @SerializedName("detail") val detail: String
)
