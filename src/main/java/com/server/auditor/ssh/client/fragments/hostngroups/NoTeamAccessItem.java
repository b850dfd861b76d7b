/*
 * A list row carrying only the no-team-access view type, with a null second argument.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

public final class NoTeamAccessItem extends HostGroupItem {
    public NoTeamAccessItem() {
        super(HostGroupsAdapter.getNoTeamAccessType(), null);
    }
}
