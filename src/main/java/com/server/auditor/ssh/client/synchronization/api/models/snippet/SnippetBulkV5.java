/*
 * Carries a snippet whose data travels as one Cryptable content string, with the common sync
 * fields handled by SnippetBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SnippetBulkV5 extends SnippetBulk {
    @Cryptable
    @SerializedName("content")
    public String content;

    public SnippetBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
    }

    // Each set bit of mask selects the default value for the matching argument.
    public SnippetBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls content and id is passed as given; bits 4, 8 and 16 give localId 0, the
        // default updatedAt and isShared false, so mask 28 keeps only content and id.
        this((mask & 1) != 0 ? null : content, id, (mask & 4) != 0 ? 0 : localId, (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 16) != 0 ? false : isShared);
    }
}
