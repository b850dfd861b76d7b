/*
 * Carries a snippet for bulk sync as separate label, script and autoClose fields, with id,
 * localId, updatedAt and isShared passed to SnippetBulk; label and script carry the CryptField
 * marker.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SnippetBulkV3 extends SnippetBulk {
    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("script")
    public String script;

    @SerializedName("auto_close")
    public Boolean autoClose;

    public SnippetBulkV3(String label, String script, Boolean autoClose, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.label = label;
        this.script = script;
        this.autoClose = autoClose;
    }

    // Each set bit of mask selects the default value for the matching argument.
    public SnippetBulkV3(String label, String script, Boolean autoClose, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 null label, script and autoClose; id is passed as given, and bits 16, 32
        // and 64 give localId 0, the default updatedAt from CommonBulkShareable and isShared
        // false.
        this((mask & 1) != 0 ? null : label, (mask & 2) != 0 ? null : script, (mask & 4) != 0 ? null : autoClose, id, (mask & 16) != 0 ? 0 : localId, (mask & 32) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 64) != 0 ? false : isShared);
    }
}
