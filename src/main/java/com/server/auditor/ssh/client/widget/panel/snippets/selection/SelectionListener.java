/*
 * A one-method callback, so a lambda can stand for it.
 */
package com.server.auditor.ssh.client.widget.panel.snippets.selection;

/** Told which item the user picked. */
public interface SelectionListener<T> {
    void onItemSelected(T item);
}
