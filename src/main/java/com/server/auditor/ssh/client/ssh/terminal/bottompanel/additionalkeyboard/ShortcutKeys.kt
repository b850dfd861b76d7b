/*
 * Lists the key labels a shortcut can use, in picker groups of four or five. freeLockedKeys is the
 * same list object as group6 (F9 to F12), not a copy.
 */
package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

/** The keys a shortcut can be made of, in the groups the key picker shows them. */
object ShortcutKeys {
    val group1 = listOf("Esc", "Tab", "Ctrl", "Alt")
    val group2 = listOf("Up", "Down", "Left", "Right")
    val group3 = listOf("Home", "End", "PgUp", "PgDn")
    val group4 = listOf("F1", "F2", "F3", "F4")
    val group5 = listOf("F5", "F6", "F7", "F8")
    val group6 = listOf("F9", "F10", "F11", "F12")
    val group7 = listOf("|", "/", "\\", "-", "~")
    val group8 = listOf("$", "&", "*", "#", ">")
    val proKeys = listOf("Ctrl+C", "Ctrl+D", "Ctrl+Z", "Ctrl+L")

    /** Keys shown to every user but usable with pro only. */
    val freeLockedKeys = group6
}
