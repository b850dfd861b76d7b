package com.server.auditor.ssh.client.synchronization.api.models.newcrypto

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.retrofit.PagingMeta

/** One page of the account's devices not updated to the new encryption. */
class StaleDeviceItemWithMeta(
    @SerializedName("objects") var objects: List<StaleDeviceObject>,
    @SerializedName("meta") val meta: PagingMeta?
)
