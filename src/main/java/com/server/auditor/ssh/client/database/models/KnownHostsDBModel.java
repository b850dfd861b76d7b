/*
 * Holds one known_hosts row: a hostname and its public key string. The cursor constructor and
 * putColumns cover the same two columns, and setters fill a new row before it is stored.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of known_hosts: a host key the user accepted. */
public class KnownHostsDBModel extends DatabaseItem {
    private String hostname;
    private String publicKey;

    public KnownHostsDBModel() {
    }

    /**
     * Both values are kept as the stored strings; no key parsing happens here.
     */
    public KnownHostsDBModel(Cursor c) {
        super(c);
        hostname = getString(c, "hostname");
        publicKey = getString(c, "public_key");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("hostname", hostname);
        cv.put("public_key", publicKey);
    }

    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }

    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
}
