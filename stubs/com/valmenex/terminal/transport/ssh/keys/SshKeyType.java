/*
 * Stand-in for the maker's SSH transport library (com.valmenex.terminal.transport.ssh.keys, not
 * served): the kinds of SSH key the app generates and stores, by name.
 */
package com.valmenex.terminal.transport.ssh.keys;

public enum SshKeyType {
    RSA, DSA, ECDSA, ED25519, NONE
}
