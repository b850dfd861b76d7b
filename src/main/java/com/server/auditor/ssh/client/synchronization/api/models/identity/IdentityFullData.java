/*
 * Receives one identity from a server response. Gson fills the fields by reflection, since the
 * class has no constructor or setters. Username, label and password are both public fields and
 * getter results, so a rewrite by crypto code shows through the getters too.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A identity as the server returns it: its server id, update time and fields. */
public final class IdentityFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @CryptField
    @SerializedName("username")
    public String username;
    @CryptField
    @SerializedName("label")
    public String label;
    @CryptField
    @SerializedName("password")
    public String password;
    @SerializedName("is_visible")
    private Boolean isVisible;
    @SerializedName("ssh_key")
    private RemoteId sshKeyId;
    /**
     * Has no getter, unlike the other text fields, so callers read it directly.
     */
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
    public String getUsername() { return username; }
    public String getLabel() { return label; }
    public String getPassword() { return password; }
    public Boolean isVisible() { return isVisible; }
    public RemoteId getSshKeyId() { return sshKeyId; }
}
