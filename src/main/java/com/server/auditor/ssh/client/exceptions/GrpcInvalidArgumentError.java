/*
 * Carries no message or data, so handlers must catch it by type.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcInvalidArgumentError extends RuntimeException {
}
