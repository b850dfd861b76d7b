package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The body of a full account registration.
 */
data class User(
    @SerializedName("username") val username: String,
    @SerializedName("password1") val password1: String,
    @SerializedName("password2") val password2: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("purchase_token") val purchaseToken: String?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("referral") val referral: String,
    @SerializedName("package_name") val packageName: String?
)
