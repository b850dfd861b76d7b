/*
 * Despite the name, it stores no code: it has no fields and no message.
 */
package com.server.auditor.ssh.client.exceptions;

final public class NewCryptoLoadHistoryFailedWithCode extends RuntimeException {
}
