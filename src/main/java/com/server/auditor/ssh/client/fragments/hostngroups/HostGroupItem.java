/*
 * The base of every hosts-list row. Subclasses fix the view type and cast the untyped item back in
 * their own getters.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

/** One row of the hosts list: its view type and what it shows. */
public class HostGroupItem {
    private final int viewType;
    private final Object item;

    public HostGroupItem(int viewType, Object item) {
        this.viewType = viewType;
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Protected, so only the subclasses' typed getters expose the item.
     */
    protected Object getItem() {
        return item;
    }
}
