/*
 * Final, message-less unchecked exception, told apart only by its class.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcUnrecognizedError extends RuntimeException {
}
