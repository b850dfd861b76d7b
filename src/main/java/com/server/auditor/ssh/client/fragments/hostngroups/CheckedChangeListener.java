/*
 * The hosts list calls it after each toggle, with the new state and 250.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

/** Told by a row's owner to show the row as checked or not, animating for the given time. */
public interface CheckedChangeListener {
    void onCheckChanged(boolean visible, long duration);
}
