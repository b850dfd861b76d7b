/*
 * Final unchecked exception with no fields; catch it by type to react to it.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcUnauthenticatedError extends RuntimeException {
}
