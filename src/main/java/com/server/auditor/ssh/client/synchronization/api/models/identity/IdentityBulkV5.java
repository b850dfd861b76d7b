/*
 * Carries one identity into a V5 bulk upload. All of its text goes in the single Cryptable content
 * field, while the constructor hands the id, local id, update time and shared flag to
 * CommonBulkShareable.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An identity as the V5 bulk sends it: one encrypted content string, links as server ids. */
public final class IdentityBulkV5 extends CommonBulkShareable {
    @Cryptable
    @SerializedName("content")
    public String content;

    @SerializedName("ssh_key")
    private final Object sshKey;

    public IdentityBulkV5(String content, Object sshKey, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
        this.sshKey = sshKey;
    }
}
