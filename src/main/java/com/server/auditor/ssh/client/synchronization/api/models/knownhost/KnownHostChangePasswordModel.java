/*
 * Builds the body for one known host in a password change. It holds the primitive server id and
 * the public, mutable CryptField hostname and public key, all set by the constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.knownhost;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A known host as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class KnownHostChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("hostname")
    public String hostname;

    @CryptField
    @SerializedName("public_key")
    public String publicKey;

    public KnownHostChangePasswordModel(long id, String hostname, String publicKey) {
        this.id = id;
        this.hostname = hostname;
        this.publicKey = publicKey;
    }
}
