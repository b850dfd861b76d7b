/*
 * Carries one host into a bulk upload. The constructor passes the id, local id, update time and
 * shared flag to CommonBulkShareable and keeps the rest, which Gson writes under the annotated
 * snake_case keys. Label and address are public and not final, so code handling CryptField fields
 * can replace their values after construction. Every other field is final and fixed at
 * construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A host as a bulk sends it: label and address encrypted, links as server ids. */
public final class HostBulkV3 extends CommonBulkShareable {
    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("address")
    public String address;

    @SerializedName("os_name")
    private final String osName;

    @SerializedName("interaction_date")
    private final String interactionDate;

    @SerializedName("backspace_type")
    private final Boolean backspaceType;

    /**
     * Typed Object, as are telnetConfig and group, so the caller chooses what value stands for the
     * link; Gson writes each by its runtime type.
     */
    @SerializedName("ssh_config")
    private final Object sshConfig;

    @SerializedName("telnet_config")
    private final Object telnetConfig;

    @SerializedName("group")
    private final Object group;

    public HostBulkV3(String label, String address, String osName, String interactionDate, Boolean backspaceType,
                      Object sshConfig, Object telnetConfig, Object group, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.label = label;
        this.address = address;
        this.osName = osName;
        this.interactionDate = interactionDate;
        this.backspaceType = backspaceType;
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.group = group;
    }
}
