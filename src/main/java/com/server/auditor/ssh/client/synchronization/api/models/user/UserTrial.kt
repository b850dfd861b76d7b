package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The body of a trial account registration.
 */
data class UserTrial(
    @SerializedName("username") val username: String,
    @SerializedName("password1") val password1: String,
    @SerializedName("password2") val password2: String,
    @SerializedName("trial_offer") val trialOffer: Boolean
)
