/*
 * Carries one proxy record for bulk sync: type, hostname and port are kept here, while id,
 * localId, identity, updatedAt and isShared go to the ProxyBulk constructor. Gson maps each field
 * by its SerializedName key, and hostname alone carries the CryptField marker.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProxyBulkV3 extends ProxyBulk {
    @SerializedName("type")
    private String type;

    @CryptField
    @SerializedName("hostname")
    public String hostname;

    @SerializedName("port")
    private Integer port;

    public final Integer getPort() {
        return this.port;
    }

    public final String getType() {
        return this.type;
    }

    public final void setPort(Integer port) {
        this.port = port;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public ProxyBulkV3(String type, String hostname, Integer port, Object identity, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, identity, updatedAt, isShared);
        this.type = type;
        this.hostname = hostname;
        this.port = port;
    }

    // Each set bit of mask selects the default value for the matching argument.
    public ProxyBulkV3(String type, String hostname, Integer port, Object identity, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Bits 1 to 128 follow argument order, so the no-arg call with mask 255 ends with null
        // type, hostname, port, identity and id, localId 0, the default updatedAt from
        // CommonBulkShareable and isShared false, while mask 5 would clear only type and port.
        this((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : hostname, (mask & 4) != 0 ? null : port, (mask & 8) != 0 ? null : identity, (mask & 16) != 0 ? null : id, (mask & 32) != 0 ? 0 : localId, (mask & 64) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 128) != 0 ? false : isShared);
    }

    public ProxyBulkV3() {
        this(null, null, null, null, null, 0, null, false, 255, null);
    }
}
