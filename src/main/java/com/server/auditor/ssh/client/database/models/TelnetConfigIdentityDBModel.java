/*
 * A join row tying one Telnet config id to one identity id. It is read from a cursor and written
 * back through putColumns under the same two column names, and it holds nothing beyond the two ids
 * and their accessors.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of telnet_config_identity: links a Telnet config to its identity. */
public class TelnetConfigIdentityDBModel extends DatabaseItem {
    /**
     * Both fields are boxed Longs, so either side can stay null, and putColumns then writes NULL
     * for it.
     */
    private Long telnetConfigId;
    private Long identityId;

    public TelnetConfigIdentityDBModel() {
    }

    public TelnetConfigIdentityDBModel(Long telnetConfigId, Long identityId) {
        this.telnetConfigId = telnetConfigId;
        this.identityId = identityId;
    }

    public TelnetConfigIdentityDBModel(Cursor c) {
        // The base constructor gets the same cursor first; then the two link columns are read from
        // that row.
        super(c);
        telnetConfigId = getLong(c, "telnet_config_id");
        identityId = getLong(c, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("telnet_config_id", telnetConfigId);
        cv.put("identity_id", identityId);
    }

    public Long getTelnetConfigId() { return telnetConfigId; }
    public void setTelnetConfigId(Long telnetConfigId) { this.telnetConfigId = telnetConfigId; }

    public Long getIdentityId() { return identityId; }
    public void setIdentityId(Long identityId) { this.identityId = identityId; }
}
