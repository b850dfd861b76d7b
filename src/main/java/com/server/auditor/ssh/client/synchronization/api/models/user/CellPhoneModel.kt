package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The phone number that receives the one-time codes of two-factor authentication.
 */
data class CellPhoneModel(
    @SerializedName("phone") val phone: String
)
