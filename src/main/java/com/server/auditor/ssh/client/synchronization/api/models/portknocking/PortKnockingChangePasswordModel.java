/*
 * Builds the body for one port knocking entry in a password change. It holds the primitive server
 * id and the public, mutable CryptField label, both set by the constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.portknocking;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A port knocking entry as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class PortKnockingChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    public PortKnockingChangePasswordModel(long id, String label) {
        this.id = id;
        this.label = label;
    }
}
