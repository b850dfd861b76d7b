/*
 * Gson writes the inherited id, local_id, updated_at and is_shared alongside label and the three
 * links. label stays public and mutable while the links are final, so its value can be replaced in
 * place after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A group as a bulk sends it: label encrypted, links as server ids. */
public final class GroupBulkV3 extends CommonBulkShareable {
    @CryptField
    @SerializedName("label")
    public String label;

    /**
     * The links are declared as Object, so Gson writes each one according to its runtime type.
     */
    @SerializedName("ssh_config")
    private final Object sshConfig;

    @SerializedName("telnet_config")
    private final Object telnetConfig;

    @SerializedName("parent_group")
    private final Object parentGroup;

    public GroupBulkV3(String label, Object sshConfig, Object telnetConfig, Object parentGroup, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.label = label;
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.parentGroup = parentGroup;
    }
}
