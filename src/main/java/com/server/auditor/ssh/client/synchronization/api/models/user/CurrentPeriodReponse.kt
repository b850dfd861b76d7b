/*
 * A period's start and end as raw strings, each possibly null.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class CurrentPeriodReponse(
    @SerializedName("from") val from: String?,
    @SerializedName("until") val until: String?
)
