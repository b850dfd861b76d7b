/*
 * Holds one ssh_config_identity row linking an SSH config id to an identity id. It is read from a
 * cursor or built from the two ids, and written back through putColumns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of ssh_config_identity: links an SSH config to its identity. */
public class SshConfigIdentityDBModel extends DatabaseItem {
    private Long sshConfigId;
    private Long identityId;

    public SshConfigIdentityDBModel() {
    }

    /**
     * Builds an unsaved link. Either id may be null, since both are boxed.
     */
    public SshConfigIdentityDBModel(Long sshConfigId, Long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    /**
     * Reads the same two id columns putColumns writes.
     */
    public SshConfigIdentityDBModel(Cursor c) {
        super(c);
        sshConfigId = getLong(c, "ssh_config_id");
        identityId = getLong(c, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("ssh_config_id", sshConfigId);
        cv.put("identity_id", identityId);
    }

    public Long getSshConfigId() { return sshConfigId; }
    public void setSshConfigId(Long sshConfigId) { this.sshConfigId = sshConfigId; }

    public Long getIdentityId() { return identityId; }
    public void setIdentityId(Long identityId) { this.identityId = identityId; }
}
