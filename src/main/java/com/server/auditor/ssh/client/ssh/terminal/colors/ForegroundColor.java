/*
 * Returns the default text colour as a fully opaque ARGB int, alpha byte 0xFF.
 */
package com.server.auditor.ssh.client.ssh.terminal.colors;

/** The terminal's text colour in the default terminal style ("Material Light"). */
public final class ForegroundColor {

    private ForegroundColor() {
    }

    public static int get() {
        return 0xFF212121;
    }
}
