/*
 * Copies an accepted host key from its database model into a small Serializable value.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

import java.io.Serializable;

/**
 * A host key the app has accepted, as the known hosts screens show it.
 */
public class KnownHost implements Serializable {
    private final long id;
    private final String hostname;
    private final String publicKey;

    /**
     * Reads the model once. Later changes to the model are not reflected, and all three fields are
     * final.
     */
    public KnownHost(KnownHostsDBModel model) {
        this.id = model.getIdInDatabase();
        this.hostname = model.getHostname();
        this.publicKey = model.getPublicKey();
    }

    public long getId() { return id; }
    public String getHostname() { return hostname; }
    public String getPublicKey() { return publicKey; }
}
