/*
 * Declares three constants in this order, so TCP has ordinal 0, UDP 1 and Pause 2.
 */
package com.server.auditor.ssh.client.forwarding;

/** What a forwarding rule or a port-knocking entry sends; for Pause the port holds a delay in ms. */
public enum ProtocolType {
    TCP,
    UDP,
    Pause
}
