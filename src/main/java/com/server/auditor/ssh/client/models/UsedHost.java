package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * A connection of the history: a host that has been connected to, with the date of that
 * connection.
 */
public class UsedHost extends Connection {
    private final String recentConnectionDate;

    public UsedHost(Host host) {
        super(host.getHost(), host.getAlias(), host.getSshProperties(), host.getTelnetProperties(),
                host.getLocalProperties());
        this.id = host.getId();
        this.osModelType = host.getOsModelType();
        this.backspaceType = host.getBackspaceType();
        this.recentConnectionDate = host.getRecentConnectionDate();
    }

    public String getRecentConnectionDate() { return recentConnectionDate; }
}
