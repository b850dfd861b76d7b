/*
 * Builds the body for one port-forwarding rule in a password change. It holds the primitive server
 * id and the public CryptField host, which can be replaced after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A port-forwarding rule as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class RuleChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("host")
    public String host;

    public RuleChangePasswordModel(long id, String host) {
        this.id = id;
        this.host = host;
    }
}
