/*
 * Gson fills every field. A group may arrive with a label, with content or with both, and
 * whichever key is missing stays null. label and content are public fields without getters, while
 * the rest are read-only through getters.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;

/** A group as the server returns it, links expanded to their ids. */
public final class GroupFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("local_id")
    private Long localId;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * This is a primitive, so an answer without "is_shared" reads as false.
     */
    @SerializedName("is_shared")
    private boolean isShared;
    @CryptField
    @SerializedName("label")
    public String label;
    /**
     * Each link is null when the answer has null or no key for it. A link that is present still
     * holds a Long id, which may itself be null.
     */
    @SerializedName("ssh_config")
    private RemoteId sshConfigId;
    @SerializedName("telnet_config")
    private RemoteId telnetConfigId;
    @SerializedName("parent_group")
    private RemoteId parentGroupId;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public Long getLocalId() { return localId; }
    public String getUpdatedAt() { return updatedAt; }
    public boolean isShared() { return isShared; }
    public RemoteId getSshConfigId() { return sshConfigId; }
    public RemoteId getTelnetConfigId() { return telnetConfigId; }
    public RemoteId getParentGroupId() { return parentGroupId; }
}
