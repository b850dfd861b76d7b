/*
 * Holds one Telnet config for the V5 bulk upload: the identity, timestamp and sharing fields come
 * from CommonBulkShareable, and this class adds only the content.
 */
package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A Telnet config as the V5 bulk sends it: one encrypted content string. */
public final class TelnetConfigBulkV5 extends CommonBulkShareable {
    /**
     * Public and mutable, so the content can be replaced after the object is built.
     */
    @Cryptable
    @SerializedName("content")
    public String content;

    public TelnetConfigBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
    }
}
