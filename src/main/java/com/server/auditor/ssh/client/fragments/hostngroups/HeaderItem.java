/*
 * Keeps the title string as the row's item; getTitle casts it back.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

/** A section title row (view type -1). */
public final class HeaderItem extends HostGroupItem {
    public HeaderItem(String title) {
        super(-1, title);
    }

    public String getTitle() {
        return (String) getItem();
    }
}
