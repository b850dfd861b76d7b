/*
 * Student plan state in the account bulk; the JSON key login fills githubLogin, and is_active
 * fills active.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class StudentResponse(
    @SerializedName("is_active") val active: Boolean,
    @SerializedName("valid_until") val validUntil: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("login") val githubLogin: String?
)
