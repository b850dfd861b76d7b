/*
 * Base class for every object a bulk sync sends. Subclasses pass the four shared values through
 * this constructor, and Gson writes them under the keys shown.
 */
package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/**
 * What every object of a bulk carries: its id on the server (null until it has one), the local
 * id the server echoes back, the update time and the shared flag.
 */
abstract class CommonBulkShareable(
    @SerializedName("id") var id: Long?,
    @SerializedName("local_id") var localId: Long,
    @SerializedName("updated_at") var updatedAt: String?,
    @SerializedName("is_shared") var isShared: Boolean
) {
    /**
     * This has no JvmField, so Java code reads it through the Companion getter.
     */
    companion object {
        /** The update time of an object that was never synced. */
        val defaultUpdatedAt: String? = null
    }
}
