/*
 * Carries one host into a V5 bulk upload, where the host's text travels in the single Cryptable
 * content field instead of separate label, address and settings fields. The constructor hands the
 * id, local id, update time and shared flag to CommonBulkShareable. It keeps the content and the
 * three Object links, which Gson writes by their runtime type.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A host as the V5 bulk sends it: one encrypted content string, links as server ids. */
public final class HostBulkV5 extends CommonBulkShareable {
    @Cryptable
    @SerializedName("content")
    public String content;

    @SerializedName("ssh_config")
    private final Object sshConfig;

    @SerializedName("telnet_config")
    private final Object telnetConfig;

    @SerializedName("group")
    private final Object group;

    public HostBulkV5(String content, Object sshConfig, Object telnetConfig, Object group, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.group = group;
    }
}
