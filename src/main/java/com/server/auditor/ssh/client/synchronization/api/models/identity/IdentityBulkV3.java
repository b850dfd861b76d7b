/*
 * Carries one identity into a V3 bulk upload. The constructor passes the id, local id, update time
 * and shared flag to CommonBulkShareable. Username, label and password are public and mutable so
 * CryptField handling can replace them after construction. The visibility flag and key link are
 * final.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An identity as the V3 bulk sends it: username, label and password encrypted, the key as a server id. */
public final class IdentityBulkV3 extends CommonBulkShareable {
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
    private final Boolean isVisible;

    /**
     * Typed Object, so Gson writes whatever value the caller passes by its runtime type.
     */
    @SerializedName("ssh_key")
    private final Object sshKey;

    public IdentityBulkV3(String username, String label, String password, Boolean isVisible, Object sshKey, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.username = username;
        this.label = label;
        this.password = password;
        this.isVisible = isVisible;
        this.sshKey = sshKey;
    }
}
