/*
 * A proxy endpoint with its type, host, port and optional login identity, identified by its
 * database id. It can be built from values or from a stored ProxyDBModel; in that case the
 * identity is loaded through the identity adapter.
 */
package com.server.auditor.ssh.client.models.proxy;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.io.Serializable;

/** A proxy a host connects through. */
public class Proxy implements Serializable {
    private long id;
    private ProxyType type;
    private String host;
    private int port;
    private Identity identity;

    public Proxy(long id, ProxyType type, String host, int port, Identity identity) {
        this.id = id;
        this.type = type;
        this.host = host;
        this.port = port;
        this.identity = identity;
    }

    /** The proxy of a stored row, with its identity read from the database. */
    public Proxy(ProxyDBModel model) {
        // ProxyType.valueOf throws for a stored type that is not a constant name; a missing port
        // becomes 0.
        this(model.getIdInDatabase(), ProxyType.valueOf(model.getType()), model.getHost(),
                model.getPort() == null ? 0 : model.getPort(), null);
        // The identity starts null in this(...) and is filled only when the row names one; if that
        // identity row no longer exists, the proxy keeps no identity.
        if (model.getIdentityId() != null) {
            IdentityDBModel identityModel = SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(model.getIdentityId());
            identity = identityModel == null ? null : identityModel.convertToIdentity();
        }
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public ProxyType getType() { return type; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public Identity getIdentity() { return identity; }
}
