/*
 * Describes the account's team in the account bulk and in the reply to creating a team trial.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * id, owner, the two counts and name are non-null types; teamPermissions is a list of raw strings,
 * null when absent.
 */
data class TeamResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("owner") val owner: String,
    @SerializedName("owner_name") val ownerName: String?,
    @SerializedName("is_owner") val isOwner: Boolean,
    @SerializedName("members_count") val membersCount: Int,
    @SerializedName("slots_count") val slotsCount: Int,
    @SerializedName("name") val name: String,
    @SerializedName("team_permissions") val teamPermissions: List<String>?,
    @SerializedName("encryption_schema") val encryptionSchema: String?
)
