package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/**
 * Where a page stands in a listing.
 */
data class PagingMeta(
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("next") val next: String? = null,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("previous") val previous: String? = null,
    @SerializedName("total_count") val totalCount: Int = 0
)
