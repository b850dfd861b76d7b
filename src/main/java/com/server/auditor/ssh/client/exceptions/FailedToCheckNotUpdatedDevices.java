/*
 * Unchecked exception with no message or cause; only its type identifies it.
 */
package com.server.auditor.ssh.client.exceptions;

final public class FailedToCheckNotUpdatedDevices extends RuntimeException {
}
