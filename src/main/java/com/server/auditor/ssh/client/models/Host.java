/*
 * Extends Connection with a group, a shared flag and use history. The three constructors fill
 * different subsets of these fields: the first sets the shared flag, the second the OS type and
 * backspace type, and the third adds the id and history on top of the second.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** A stored host: a connection in a group, with its use history. */
public class Host extends Connection {
    private GroupDBModel group;
    private boolean isShared;
    private String recentConnectionDate;
    private String interactionDate;
    private int useCounter;

    public Host(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, Boolean isShared) {
        super(host, alias, sshProperties, telnetProperties, localProperties);
        this.group = group;
        // A null shared flag counts as false.
        this.isShared = isShared != null && isShared;
    }

    public Host(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, String osName, Boolean backspaceType) {
        super(host, alias, sshProperties, telnetProperties, localProperties);
        this.group = group;
        // osName must be the exact name of an OsModelType constant. Enum.valueOf throws
        // IllegalArgumentException for any other text and NullPointerException for null. This
        // constructor leaves isShared false.
        this.osModelType = IconHolder.OsModelType.valueOf(osName);
        this.backspaceType = backspaceType;
    }

    public Host(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, String osName, long id,
                String recentConnectionDate, String interactionDate, int useCounter, Boolean backspaceType) {
        // Goes through the constructor above, so the same osName rule applies here.
        this(host, alias, sshProperties, telnetProperties, localProperties, group, osName, backspaceType);
        this.id = id;
        this.recentConnectionDate = recentConnectionDate;
        this.interactionDate = interactionDate;
        this.useCounter = useCounter;
    }

    /** The alias, or the address when the host has none. */
    public String getHeaderText() {
        return alias == null || alias.isEmpty() ? host : alias;
    }

    public GroupDBModel getGroup() { return group; }
    public void setGroup(GroupDBModel group) { this.group = group; }
    /**
     * Null when the host is in no group.
     */
    public Long getGroupId() { return group == null ? null : group.getIdInDatabase(); }
    public boolean isShared() { return isShared; }
    public void setShared(boolean shared) { isShared = shared; }
    public String getRecentConnectionDate() { return recentConnectionDate; }
    public String getInteractionDate() { return interactionDate; }
    public int getUseCounter() { return useCounter; }
}
