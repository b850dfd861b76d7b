/*
 * The two choices Cryptable can name; NONE is its default.
 */
package com.server.auditor.ssh.client.crypto;

/** UNCHANGED keeps a field that is not valid cipher text as it is; NONE fails the decrypt. */
public enum DecryptionFallback {
    NONE,
    UNCHANGED
}
