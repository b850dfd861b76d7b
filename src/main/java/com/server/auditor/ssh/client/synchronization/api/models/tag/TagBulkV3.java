/*
 * Carries one tag into a V3 bulk upload. The constructor passes the common fields to
 * CommonBulkShareable and keeps the public CryptField label, which can be replaced after
 * construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A tag as the V3 bulk sends it: its label encrypted. */
public final class TagBulkV3 extends CommonBulkShareable {
    @CryptField
    @SerializedName("label")
    public String label;

    public TagBulkV3(String label, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.label = label;
    }
}
