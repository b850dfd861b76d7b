package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The account and its new team after a team trial was created.
 */
data class CreateATeamResponse(
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?
)
