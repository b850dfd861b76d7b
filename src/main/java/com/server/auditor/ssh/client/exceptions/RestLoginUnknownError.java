/*
 * Final unchecked exception with no message, recognised only by its type.
 */
package com.server.auditor.ssh.client.exceptions;

final public class RestLoginUnknownError extends RuntimeException {
}
