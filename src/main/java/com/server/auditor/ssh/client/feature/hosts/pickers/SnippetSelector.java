/*
 * Only holds a nested listener type. The private constructor keeps anyone from creating instances,
 * and the listener takes every member from SelectionListener unchanged.
 */
package com.server.auditor.ssh.client.feature.hosts.pickers;

import com.server.auditor.ssh.client.widget.panel.snippets.selection.SelectionListener;

/** The editors' snippet picking: a pick goes to an OnItemSelectedListener. */
public final class SnippetSelector {

    private SnippetSelector() {
    }

    public interface OnItemSelectedListener<T> extends SelectionListener<T> {
    }
}
