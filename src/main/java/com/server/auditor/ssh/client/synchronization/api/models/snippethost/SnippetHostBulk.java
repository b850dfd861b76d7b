/*
 * Links one snippet to one host for bulk sync, sending the two references under the snippet and
 * host keys together with updated_at. The references are typed Object so each can hold either a
 * numeric id or a prefixed string path, chosen in the three-argument constructor that the Local
 * and Remote subclasses call.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

public class SnippetHostBulk {
    @Expose
    @SerializedName("snippet")
    private Object mSnippetId;

    @Expose
    @SerializedName("host")
    private Object mHostId;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    public SnippetHostBulk() {
    }

    public Object getHostId() {
        return this.mHostId;
    }

    public Object getSnippetId() {
        return this.mSnippetId;
    }

    public void setHostId(Object hostId) {
        this.mHostId = hostId;
    }

    public void setSnippetId(Object snippetId) {
        this.mSnippetId = snippetId;
    }

    public SnippetHostBulk(Long snippetId, Long hostId, String updatedAt) {
        this.mSnippetId = snippetId;
        this.mHostId = hostId;
        this.mUpdatedAt = updatedAt;
        HostDBModel itemByRemoteId = (HostDBModel) SAFactory.getInstance().getHostDBAdapter().getItemByRemoteId(hostId);
        SnippetDBModel itemByRemoteId2 = (SnippetDBModel) SAFactory.getInstance().getSnippetDBAdapter().getItemByRemoteId(snippetId);
        // When no host row is found for hostId as a remote id, the reference becomes a path, so
        // hostId 42 turns into "host_set/42"; the snippet reference is handled the same way below
        // with "snippet_set".
        if (itemByRemoteId == null) {
            this.mHostId = String.format("%s/%s", "host_set", this.mHostId);
        }
        if (itemByRemoteId2 == null) {
            this.mSnippetId = String.format("%s/%s", "snippet_set", this.mSnippetId);
        }
    }
}
