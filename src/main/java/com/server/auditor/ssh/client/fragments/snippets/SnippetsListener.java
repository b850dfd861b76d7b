/*
 * Receives the database id of the picked snippet or port knocking sequence.
 */
package com.server.auditor.ssh.client.fragments.snippets;

/**
 * Told which item of the snippets list was picked, by its local id.
 */
public interface SnippetsListener {
    void onSnippetSelected(long id);

    void onPortKnockingSelected(long id);
}
