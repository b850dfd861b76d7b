/*
 * Holds one proxy row: type name, host, port and an optional identity id. The cursor constructor
 * and putColumns handle the same four columns. Setters let callers change each field before the
 * row is written.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of proxy; type is a ProxyType constant name. */
public class ProxyDBModel extends DatabaseItem {
    private String type;
    private String host;
    private Integer port;
    private Long identityId;

    public ProxyDBModel() {
    }

    /**
     * Builds an unsaved proxy. The int port is boxed, and identityId stays null until
     * setIdentityId is called.
     */
    public ProxyDBModel(String type, String host, int port) {
        this.type = type;
        this.host = host;
        this.port = port;
    }

    /**
     * Reads the same four columns putColumns writes. port is boxed and identityId may be absent.
     */
    public ProxyDBModel(Cursor c) {
        super(c);
        type = getString(c, "type");
        host = getString(c, "host");
        port = getInt(c, "port");
        identityId = getLong(c, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("type", type);
        cv.put("host", host);
        cv.put("port", port);
        cv.put("identity_id", identityId);
    }

    /**
     * type is kept as a plain string; no conversion to a constant happens in this class.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }

    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }

    public Long getIdentityId() { return identityId; }
    public void setIdentityId(Long identityId) { this.identityId = identityId; }
}
