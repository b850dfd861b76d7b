/*
 * Immutable event carrying one flag; true means an editor is open and the drawer is locked.
 */
package com.server.auditor.ssh.client.ui;

/** Posted on the event bus when an editor opens (drawer locked) or closes (drawer unlocked). */
public class EditorLockEvent {

    public final boolean enabled;

    public EditorLockEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
