/*
 * Pairs a Connection with the date it was last used and its history row id, so history lists can
 * handle it like any other connection.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * A connection of the history: a stored host or an address that has been connected to, with the
 * date of that connection and its row in the history.
 */
public class UsedHost extends Connection {
    private final String recentConnectionDate;
    private final long historyId;

    public UsedHost(Connection connection, String recentConnectionDate, long historyId) {
        super(connection.getHost(), connection.getAlias(), connection.getSshProperties(), connection.getTelnetProperties(),
                connection.getLocalProperties());
        // The superclass constructor takes neither id, icon type nor backspace type, so they are
        // copied here; without this the entry would keep id -1, icon type none and a null
        // backspace type.
        this.id = connection.getId();
        this.osModelType = connection.getOsModelType();
        this.backspaceType = connection.getBackspaceType();
        this.recentConnectionDate = recentConnectionDate;
        this.historyId = historyId;
    }

    public String getRecentConnectionDate() { return recentConnectionDate; }
    public long getHistoryId() { return historyId; }
}
