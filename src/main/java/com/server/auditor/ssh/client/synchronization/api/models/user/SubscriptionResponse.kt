/*
 * Describes the account's paid subscription in the account bulk; dates stay raw strings and the
 * period reuses CurrentPeriodReponse.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The four boolean flags are non-null and read false when Gson finds their key missing; their JSON
 * names drop the is prefix the properties use.
 */
data class SubscriptionResponse(
    @SerializedName("valid_until") val validUntil: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("now") val now: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("verbose_plan_name") val verbosePlanName: String?,
    @SerializedName("refunded") val isRefunded: Boolean,
    @SerializedName("auto_renew") val isAutoRenew: Boolean,
    @SerializedName("revokable") val isRevokable: Boolean,
    @SerializedName("cancelable") val isCancelable: Boolean,
    @SerializedName("current_period") val currentPeriod: CurrentPeriodReponse?
)
