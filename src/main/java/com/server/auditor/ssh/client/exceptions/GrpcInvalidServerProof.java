/*
 * Has only the default constructor; the exception type alone conveys the case.
 */
package com.server.auditor.ssh.client.exceptions;

final public class GrpcInvalidServerProof extends RuntimeException {
}
