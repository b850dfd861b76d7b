/*
 * Empty final RuntimeException subclass, thrown and caught purely as a distinct type.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcInvalidPublicDataError extends RuntimeException {
}
