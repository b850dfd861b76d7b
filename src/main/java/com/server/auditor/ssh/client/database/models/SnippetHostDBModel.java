/*
 * Holds one snippet_host row linking a snippet id to a host id. The cursor constructor reads both
 * ids and putColumns writes them back; setters fill a new link.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of snippet_host. */
public class SnippetHostDBModel extends DatabaseItem {
    private Long snippetId;
    private Long hostId;

    public SnippetHostDBModel() {
    }

    /**
     * Reads the same two id columns putColumns writes.
     */
    public SnippetHostDBModel(Cursor c) {
        super(c);
        snippetId = getLong(c, "snippet_id");
        hostId = getLong(c, "host_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("snippet_id", snippetId);
        cv.put("host_id", hostId);
    }

    public Long getSnippetId() { return snippetId; }
    public void setSnippetId(Long snippetId) { this.snippetId = snippetId; }

    public Long getHostId() { return hostId; }
    public void setHostId(Long hostId) { this.hostId = hostId; }
}
