/*
 * RuntimeException subclass without a message; callers tell it apart only by its class.
 */
package com.server.auditor.ssh.client.exceptions;

final public class FailedToCheckNotUpdatedMembers extends RuntimeException {
}
