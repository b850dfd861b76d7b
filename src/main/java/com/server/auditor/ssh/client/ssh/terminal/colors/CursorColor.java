/*
 * Returns the default cursor colour as a fully opaque ARGB int, alpha byte 0xFF.
 */
package com.server.auditor.ssh.client.ssh.terminal.colors;

/** The terminal's cursor colour in the default terminal style ("Material Light"). */
public final class CursorColor {

    private CursorColor() {
    }

    public static int get() {
        return 0xFF424242;
    }
}
