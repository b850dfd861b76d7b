package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The account bulk: the account with its plan, and the trial, student plan, subscription and team
 * it has (each null when it has none).
 */
data class BulkAccountResponse(
    @SerializedName("trial") val trial: TrialResponse?,
    @SerializedName("student") val student: StudentResponse?,
    @SerializedName("subscription") val subscription: SubscriptionResponse?,
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?
)
