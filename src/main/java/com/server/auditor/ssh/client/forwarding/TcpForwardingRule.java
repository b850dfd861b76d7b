/*
 * A forwarding rule whose protocol is always TCP; only its port can change.
 */
package com.server.auditor.ssh.client.forwarding;

public class TcpForwardingRule extends ForwardingRule {

    public TcpForwardingRule(int port) {
        super(port);
    }

    @Override
    public ProtocolType getProtocol() {
        return ProtocolType.TCP;
    }

}
