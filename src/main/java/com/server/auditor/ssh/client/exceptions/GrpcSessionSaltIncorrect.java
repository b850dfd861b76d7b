/*
 * Unchecked exception without a message, whose only information is its class identity.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcSessionSaltIncorrect extends RuntimeException {
}
