/*
 * Two callbacks, one for each change of network availability.
 */
package com.server.auditor.ssh.client.interfaces;

/**
 * Told when the device loses or regains its network connection.
 */
public interface NetworkListener {
    void onNetworkLost();

    void onNetworkRestored();
}
