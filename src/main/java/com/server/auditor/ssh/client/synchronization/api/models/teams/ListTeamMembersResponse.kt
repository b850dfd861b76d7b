package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/**
 * One page of the team's members.
 */
data class ListTeamMembersResponse(
    @SerializedName("results") val results: List<TeamMemberResult>
)
