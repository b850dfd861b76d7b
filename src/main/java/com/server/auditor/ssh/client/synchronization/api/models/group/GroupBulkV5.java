/*
 * Same layout as GroupBulkV3, except that the group's text travels as one content string marked
 * @Cryptable instead of a label marked @CryptField. content is public and mutable, while the links
 * are final.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A group as the V5 bulk sends it: one encrypted content string, links as server ids. */
public final class GroupBulkV5 extends CommonBulkShareable {
    @Cryptable
    @SerializedName("content")
    public String content;

    @SerializedName("ssh_config")
    private final Object sshConfig;

    @SerializedName("telnet_config")
    private final Object telnetConfig;

    @SerializedName("parent_group")
    private final Object parentGroup;

    /**
     * The last four arguments go to CommonBulkShareable in its own order: id, localId, updatedAt,
     * isShared.
     */
    public GroupBulkV5(String content, Object sshConfig, Object telnetConfig, Object parentGroup, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.parentGroup = parentGroup;
    }
}
