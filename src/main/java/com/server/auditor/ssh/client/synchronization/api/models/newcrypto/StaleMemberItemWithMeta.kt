package com.server.auditor.ssh.client.synchronization.api.models.newcrypto

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.retrofit.PagingMeta

/** One page of the team's members not updated to the new encryption. */
class StaleMemberItemWithMeta(
    @SerializedName("objects") var objects: List<StaleMemberObject>,
    @SerializedName("meta") val meta: PagingMeta?
)
