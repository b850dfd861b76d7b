/*
 * Base of the forwarding rules: stores a port that can be changed later, while each subclass
 * decides which protocol it reports.
 */
package com.server.auditor.ssh.client.forwarding;

public abstract class ForwardingRule {

    private int port = 0;

    public ForwardingRule(int port){
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public abstract ProtocolType getProtocol();
}
