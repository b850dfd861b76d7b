/*
 * Declares two states, with connecting ordered before connected.
 */
package com.server.auditor.ssh.client.history.details

/** Where an open connection of the session layer stands. */
enum class ConnectionStatus {
    connecting,
    connected
}
