/*
 * The alpha byte 0x66 (102 of 255) makes the selection highlight about 40% opaque, so what lies
 * under it stays visible.
 */
package com.server.auditor.ssh.client.ssh.terminal.colors;

/** The terminal's selected text's background colour in the default terminal style ("Material Light"). */
public final class SelectionColor {

    private SelectionColor() {
    }

    public static int get() {
        return 0x6642A5F5;
    }
}
