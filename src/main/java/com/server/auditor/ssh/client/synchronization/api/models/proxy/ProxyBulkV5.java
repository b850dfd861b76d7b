/*
 * Carries a proxy record whose payload is one content string marked Cryptable, with identity and
 * the common sync fields handed to ProxyBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProxyBulkV5 extends ProxyBulk {
    @Cryptable
    @SerializedName("content")
    public String content;

    public ProxyBulkV5(String content, Object identity, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, identity, updatedAt, isShared);
        this.content = content;
    }

    // Each set bit of mask selects the default value for the matching argument.
    public ProxyBulkV5(String content, Object identity, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // id is forwarded as given whatever the mask; bit 8 sets localId to 0, bit 16 takes the
        // default updatedAt from CommonBulkShareable and bit 32 sets isShared to false.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : identity, id, (mask & 8) != 0 ? 0 : localId, (mask & 16) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 32) != 0 ? false : isShared);
    }
}
