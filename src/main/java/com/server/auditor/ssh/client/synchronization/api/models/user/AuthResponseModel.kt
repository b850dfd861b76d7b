package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/**
 * A successful login: the API key and the account bulk.
 */
data class AuthResponseModel(
    @SerializedName("api_key") val apiKey: ApiKey,
    @SerializedName("bulk_account") val bulkAccountResponse: BulkAccountResponse
)
