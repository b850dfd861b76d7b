/*
 * Carries no item; only the view type from the adapter marks this row.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

/** The default shared group row. */
public final class CheckableHostItem extends HostGroupItem {
    public CheckableHostItem() {
        super(HostGroupsAdapter.getDefaultSharedType(), null);
    }
}
