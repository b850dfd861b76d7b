/*
 * A forwarding rule whose protocol is always UDP; only its port can change.
 */
package com.server.auditor.ssh.client.forwarding;

public class UdpForwardingRule extends ForwardingRule {

    public UdpForwardingRule(int port) {
        super(port);
    }

    @Override
    public ProtocolType getProtocol() {
        return ProtocolType.UDP;
    }

}
