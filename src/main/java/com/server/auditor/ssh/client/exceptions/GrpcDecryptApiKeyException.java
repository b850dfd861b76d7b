/*
 * Final unchecked exception that adds nothing to RuntimeException; its class is the signal.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcDecryptApiKeyException extends RuntimeException  {
}
