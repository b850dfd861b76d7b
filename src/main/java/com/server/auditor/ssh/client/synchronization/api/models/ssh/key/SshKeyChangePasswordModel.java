/*
 * Builds the body for one SSH key in a password change. The constructor sets the primitive server
 * id and four public, mutable CryptField texts, so each text can be replaced after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** An SSH key as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class SshKeyChangePasswordModel {
    /**
     * A primitive long, so an id is always written and cannot be null.
     */
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("private_key")
    public String privateKey;

    @CryptField
    @SerializedName("public_key")
    public String publicKey;

    @CryptField
    @SerializedName("passphrase")
    public String passphrase;

    public SshKeyChangePasswordModel(long id, String label, String privateKey, String publicKey, String passphrase) {
        this.id = id;
        this.label = label;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.passphrase = passphrase;
    }
}
