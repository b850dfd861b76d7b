/*
 * Pairs an SSH config id with the ordered hosts of its chain; the config id is fixed, while the
 * list can be replaced.
 */
package com.server.auditor.ssh.client.models;

import java.util.List;

/** The hosts an SSH config connects through, in order. */
public class ChainingHost {
    private final Long sshConfigId;
    private List<Host> hostList;

    /**
     * The list is stored as given, not copied, so the caller's changes to it show here.
     */
    public ChainingHost(Long sshConfigId, List<Host> hostList) {
        this.sshConfigId = sshConfigId;
        this.hostList = hostList;
    }

    public Long getSshConfigId() { return sshConfigId; }
    public List<Host> getHostList() { return hostList; }
    public void setHostList(List<Host> hostList) { this.hostList = hostList; }
}
