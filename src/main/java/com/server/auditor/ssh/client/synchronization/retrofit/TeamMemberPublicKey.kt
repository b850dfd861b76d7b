package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * A team member's public key (null while the member has none) and whether the member holds the
 * team key.
 */
data class TeamMemberPublicKey(
    @SerializedName("user") val user: String,
    @SerializedName("public_key") val publicKey: String?,
    @SerializedName("has_team_key") val hasTeamKey: Boolean
)
