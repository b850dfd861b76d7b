package com.server.auditor.ssh.client.common.hosts.actions.model;

/** An action chosen for the selected host in the hosts list. */
public interface HostAction {
}
