package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * One page of the team members' public keys.
 */
data class TeamMemberPublicKeyCollection(
    @SerializedName("objects") val objects: List<TeamMemberPublicKey>,
    @SerializedName("meta") val meta: PagingMeta
)
