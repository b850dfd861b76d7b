/*
 * Unchecked exception without data; handlers identify the case by its class.
 */
package com.server.auditor.ssh.client.exceptions;

final public class NewCryptoFinalFullSyncFailed extends RuntimeException {
}
