/*
 * Builds the body for one snippet in a password change. It holds the primitive server id and the
 * public, mutable CryptField label and script, all set by the constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A snippet as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class SnippetChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("script")
    public String script;

    public SnippetChangePasswordModel(long id, String label, String script) {
        this.id = id;
        this.label = label;
        this.script = script;
    }
}
