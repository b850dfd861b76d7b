/*
 * Receives one host from a server response. Gson fills the private fields by reflection, since the
 * class has no setters and no constructor, and callers read them through the getters. Label,
 * address and content are public and not final, so code handling CryptField and Cryptable fields
 * can rewrite them in place after parsing.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;

/** A host as the server returns it, links expanded to their ids. */
public final class HostFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("local_id")
    private Long localId;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * A primitive boolean, so a response without is_shared reads as false, while the boxed fields
     * stay null when their key is absent.
     */
    @SerializedName("is_shared")
    private boolean isShared;
    @CryptField
    @SerializedName("label")
    public String label;
    @CryptField
    @SerializedName("address")
    public String address;
    @SerializedName("os_name")
    private String osName;
    @SerializedName("interaction_date")
    private String interactionDate;
    @SerializedName("backspace_type")
    private Boolean backspaceType;
    /**
     * Links arrive as RemoteId objects, not as the Object values that the bulk models send.
     */
    @SerializedName("ssh_config")
    private RemoteId sshConfig;
    @SerializedName("telnet_config")
    private RemoteId telnetConfig;
    @SerializedName("group")
    private RemoteId group;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public Long getLocalId() { return localId; }
    public String getUpdatedAt() { return updatedAt; }
    public boolean isShared() { return isShared; }
    public String getOsName() { return osName; }
    public String getInteractionDate() { return interactionDate; }
    public Boolean getBackspaceType() { return backspaceType; }
    public RemoteId getSshConfig() { return sshConfig; }
    public RemoteId getTelnetConfig() { return telnetConfig; }
    public RemoteId getGroup() { return group; }
}
