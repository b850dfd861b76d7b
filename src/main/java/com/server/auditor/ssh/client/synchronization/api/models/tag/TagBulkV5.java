/*
 * Carries one tag into a V5 bulk upload. The constructor passes the common fields to
 * CommonBulkShareable and keeps the public Cryptable content, which can be replaced after
 * construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A tag as the V5 bulk sends it: one encrypted content string. */
public final class TagBulkV5 extends CommonBulkShareable {
    @Cryptable
    @SerializedName("content")
    public String content;

    public TagBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
    }
}
