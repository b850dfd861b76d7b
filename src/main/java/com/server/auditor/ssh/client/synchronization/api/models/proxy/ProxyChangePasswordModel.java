/*
 * Builds the body for one proxy in a password change. It holds the primitive server id and the
 * public CryptField hostname, which stays mutable so it can be replaced after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A proxy as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class ProxyChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("hostname")
    public String hostname;

    public ProxyChangePasswordModel(long id, String hostname) {
        this.id = id;
        this.hostname = hostname;
    }
}
