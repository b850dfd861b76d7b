/*
 * Builds the body for one identity in a password change. It holds the primitive server id and
 * three public, mutable CryptField texts that the constructor sets and that can be replaced
 * afterwards.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** An identity as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class IdentityChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("username")
    public String username;

    @CryptField
    @SerializedName("password")
    public String password;

    public IdentityChangePasswordModel(long id, String label, String username, String password) {
        this.id = id;
        this.label = label;
        this.username = username;
        this.password = password;
    }
}
