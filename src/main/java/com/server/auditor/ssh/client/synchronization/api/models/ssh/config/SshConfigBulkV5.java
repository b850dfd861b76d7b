/*
 * Carries an SSH config for bulk sync as one Cryptable content string, passing identity,
 * startupSnippet, id, localId, updatedAt and isShared to SshConfigBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SshConfigBulkV5 extends SshConfigBulk {
    @SerializedName("content")
    @Cryptable
    public String content;

    public SshConfigBulkV5(String content, Object identity, Object startupSnippet, Long id, long localId, String updatedAt, boolean isShared) {
        super(identity, startupSnippet, id, localId, updatedAt, isShared);
        this.content = content;
    }

    // Each set bit of mask selects the default value for the matching argument.
    public SshConfigBulkV5(String content, Object identity, Object startupSnippet, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 null content, identity and startupSnippet; id is forwarded as given, and
        // bits 16, 32 and 64 give localId 0, the default updatedAt from CommonBulkShareable and
        // isShared false.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : identity, (mask & 4) != 0 ? null : startupSnippet, id, (mask & 16) != 0 ? 0 : localId, (mask & 32) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 64) != 0 ? false : isShared);
    }
}
