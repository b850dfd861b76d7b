/*
 * A join row pairing one tag id with one host id. The cursor constructor reads both columns and
 * putColumns writes them back under the same names, so a read followed by a write leaves the pair
 * unchanged.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of tag_host: a tag on a host. */
public class TagHostDBModel extends DatabaseItem {
    private Long tagId;
    private Long hostId;

    public TagHostDBModel() {
    }

    public TagHostDBModel(Long tagId, Long hostId) {
        this.tagId = tagId;
        this.hostId = hostId;
    }

    public TagHostDBModel(Cursor c) {
        super(c);
        tagId = getLong(c, "tag_id");
        hostId = getLong(c, "host_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        // ContentValues accepts a null Long, so an unset id is written as SQL NULL rather than
        // zero.
        cv.put("tag_id", tagId);
        cv.put("host_id", hostId);
    }

    public Long getTagId() { return tagId; }
    public void setTagId(Long tagId) { this.tagId = tagId; }

    public Long getHostId() { return hostId; }
    public void setHostId(Long hostId) { this.hostId = hostId; }
}
