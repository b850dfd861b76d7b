/*
 * Empty final RuntimeException subclass that carries no cause or detail text.
 */
package com.server.auditor.ssh.client.exceptions;

final public class NewCryptoCheckingFullSyncFailed extends RuntimeException {
}
