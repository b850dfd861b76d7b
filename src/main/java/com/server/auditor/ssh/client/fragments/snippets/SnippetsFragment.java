package com.server.auditor.ssh.client.fragments.snippets;

/**
 * The snippets section of the drawer.
 */
public class SnippetsFragment extends SnippetsListFragment {
}
