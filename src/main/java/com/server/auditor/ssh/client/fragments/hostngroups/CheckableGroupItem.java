/*
 * Carries no item; the view type from the adapter alone marks this row.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

/** The daily tips row. */
public final class CheckableGroupItem extends HostGroupItem {
    public CheckableGroupItem() {
        super(HostGroupsAdapter.getDailyTipsType(), null);
    }
}
