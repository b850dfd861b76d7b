/*
 * Wraps a Host as a hosts-list row of the adapter's host type; getHost casts it back.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import com.server.auditor.ssh.client.models.Host;

public class HostItem extends HostGroupItem {
    public HostItem(Host host) {
        super(HostGroupsAdapter.getHostType(), host);
    }

    public Host getHost() {
        return (Host) getItem();
    }
}
