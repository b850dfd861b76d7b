/*
 * Holds the row type of the snippet lists: Node pairs an int type with its SnippetItem and never
 * changes once built.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import com.server.auditor.ssh.client.models.SnippetItem;

/** The rows of the snippet lists. */
public final class SnippetTreeItem {

    /**
     * Private, so the holder is never instantiated and only Node is used.
     */
    private SnippetTreeItem() {
    }

    /** A row: type 0 is a snippet. */
    public static class Node {
        private final int type;
        private final SnippetItem item;

        public Node(int type, SnippetItem item) {
            this.type = type;
            this.item = item;
        }

        public int getType() {
            return type;
        }

        public SnippetItem getItem() {
            return item;
        }
    }
}
