/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package com.server.auditor.ssh.client.callbacks;

/** A callback with no arguments and no result. */
public interface NoArgCallback {
    void call();
}
