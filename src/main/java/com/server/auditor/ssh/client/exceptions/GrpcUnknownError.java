/*
 * Empty RuntimeException subclass; only its type separates it from other failures.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcUnknownError extends RuntimeException {
}
