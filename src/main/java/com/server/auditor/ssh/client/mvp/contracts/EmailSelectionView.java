/*
 * Shows entries tied to a MemberListView, an id and a title, plus notes.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface EmailSelectionView {

    void showEntry(MemberListView memberListView, long id, String title);

    void showNote(String subtitle);

    void clearEntries();
}
