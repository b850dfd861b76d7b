/*
 * Flags inside AccountResponse; each is null when the server omits it.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class AuthorizedFeaturesResponse(
    @SerializedName("show_create_team_promotions") val showCreateTeamPromotions: Boolean?,
    @SerializedName("show_bell") val showBell: Boolean?
)
