/*
 * Holds a trial's active flag plus its expiry and creation timestamps, which Gson fills from
 * snake_case keys and leaves as unparsed strings.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class TrialResponse(
    @SerializedName("is_active")
    val isActive: Boolean,
    @SerializedName("valid_until")
    val validUntil: String,
    @SerializedName("created_at")
    val createdAt: String
)
