/*
 * Unchecked error that strict field encryption throws when the cipher returns null.
 */
package com.server.auditor.ssh.client.encryption;

public final class LibsodiumEncryptException extends RuntimeException {}
