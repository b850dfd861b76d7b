/*
 * Declares one setter through which an implementer receives an array of search words.
 */
package com.server.auditor.ssh.client.fragments.hostngroups.listeners;

/** A host row that highlights the search words. */
public interface HostActionsListener {
    void setSearchQueries(String[] searchQueries);
}
