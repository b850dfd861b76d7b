/*
 * Declares two callbacks: one for all group items and one for the group item with a given id.
 */
package com.server.auditor.ssh.client.fragments.hostngroups.listeners;

public interface GroupItemStateListener {
    void onGroupItemsChanged();

    void onGroupItemStateChanged(int id);
}
