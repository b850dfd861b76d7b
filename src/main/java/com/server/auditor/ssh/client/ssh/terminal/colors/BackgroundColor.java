/*
 * Returns the default background as an ARGB int; the top byte 0xFF makes it fully opaque.
 */
package com.server.auditor.ssh.client.ssh.terminal.colors;

/** The terminal's background colour in the default terminal style ("Material Light"). */
public final class BackgroundColor {

    private BackgroundColor() {
    }

    public static int get() {
        return 0xFFFFFFFF;
    }
}
