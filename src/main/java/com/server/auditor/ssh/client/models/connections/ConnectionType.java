/*
 * Returned by Connection.getType and used by setConfig to pick which settings slot to replace.
 */
package com.server.auditor.ssh.client.models.connections;

/** How a connection or a group's settings reach a host. */
public enum ConnectionType {
    ssh, telnet, local, none, both_ssh_telnet
}
