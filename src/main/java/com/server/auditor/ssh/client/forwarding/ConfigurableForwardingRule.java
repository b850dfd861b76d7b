/*
 * A forwarding rule whose protocol is stored in a field and can be changed after construction.
 */
package com.server.auditor.ssh.client.forwarding;

public class ConfigurableForwardingRule extends ForwardingRule {

    private ProtocolType protocol;

    public ConfigurableForwardingRule(int port, ProtocolType protocol) {
        super(port);
        this.protocol = protocol;
    }

    @Override
    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Formats as port, colon, protocol: port 22 with TCP gives "22:TCP", with Pause "22:P". A
        // null protocol throws here.
        String protocolText = protocol.name();
        if (protocol == ProtocolType.Pause)
            protocolText = "P" /*Pause*/;
        return getPort() + ":" + protocolText;
    }
}
