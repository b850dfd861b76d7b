/*
 * Declares two callbacks: one for the whole data set and one for the group with a given id.
 */
package com.server.auditor.ssh.client.fragments.hostngroups.listeners;

public interface GroupItemInteractor {
    void onDataSetChanged();

    void onGroupStateChanged(int id);
}
