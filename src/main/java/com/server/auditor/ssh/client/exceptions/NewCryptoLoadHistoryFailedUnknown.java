/*
 * Message-less final RuntimeException subclass; its type is the only information.
 */
package com.server.auditor.ssh.client.exceptions;

final public class NewCryptoLoadHistoryFailedUnknown extends RuntimeException {
}
