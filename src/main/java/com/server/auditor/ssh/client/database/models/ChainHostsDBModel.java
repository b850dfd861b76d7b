/*
 * Holds one chain_hosts row in memory. The cursor constructor reads ssh_config_id and host_ids,
 * and putColumns writes the same two columns back, so each field stays paired with one column.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of chain_hosts: the hosts an SSH config connects through, as space-joined host ids. */
public class ChainHostsDBModel extends DatabaseItem {
    private Long sshConfigId;
    private String hostIds;

    public ChainHostsDBModel() {
    }

    /**
     * Builds a row that is not yet stored. hostIds is kept exactly as given, for example "3 7 12"
     * for a chain through hosts 3, 7 and 12; nothing in this class splits it.
     */
    public ChainHostsDBModel(Long sshConfigId, String hostIds) {
        this.sshConfigId = sshConfigId;
        this.hostIds = hostIds;
    }

    public ChainHostsDBModel(Cursor c) {
        super(c);
        sshConfigId = getLong(c, "ssh_config_id");
        hostIds = getString(c, "host_ids");
    }

    /**
     * Writes only the two chain columns, the ones the cursor constructor reads, so a written row
     * read back gives the same ids and string.
     */
    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("ssh_config_id", sshConfigId);
        cv.put("host_ids", hostIds);
    }

    public Long getSshConfigId() { return sshConfigId; }
    public void setSshConfigId(Long sshConfigId) { this.sshConfigId = sshConfigId; }

    public String getHostIds() { return hostIds; }
    public void setHostIds(String hostIds) { this.hostIds = hostIds; }
}
