/*
 * Holds one pf_rule row: a host and a local and remote port. The cursor constructor and putColumns
 * cover exactly these three columns, and setters fill a new rule.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of pf_rule: a port forwarding rule. */
public class RuleDBModel extends DatabaseItem {
    private String host;
    private Integer localPort;
    private Integer remotePort;

    public RuleDBModel() {
    }

    /**
     * Reads the same three columns putColumns writes. Both ports are boxed, so they may stay null.
     */
    public RuleDBModel(Cursor c) {
        super(c);
        host = getString(c, "host");
        localPort = getInt(c, "local_port");
        remotePort = getInt(c, "remote_port");
    }

    /**
     * Writes only host and the two ports. Any other column of the row is left to the base class or
     * untouched.
     */
    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("host", host);
        cv.put("local_port", localPort);
        cv.put("remote_port", remotePort);
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }

    public Integer getLocalPort() { return localPort; }
    public void setLocalPort(Integer localPort) { this.localPort = localPort; }

    public Integer getRemotePort() { return remotePort; }
    public void setRemotePort(Integer remotePort) { this.remotePort = remotePort; }
}
