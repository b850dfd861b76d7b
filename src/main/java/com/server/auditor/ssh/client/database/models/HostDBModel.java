/*
 * Holds one hosts row. Eleven columns are read by the cursor constructor and written back by
 * putColumns in the same set: title, address, group and config links, OS name, two date strings,
 * use counter and backspace type. Two accessors turn stored values into usable ones: the OS name
 * into an OsModelType constant, and a missing counter into 0.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.icons.IconHolder;

/** A row of hosts. */
public class HostDBModel extends DatabaseItem {
    private String title;
    private String address;
    private Long groupId;
    private Long sshConfigId;
    private Long telnetConfigId;
    private Long localConfigId;
    private String osName;
    private String recentConnectionDate;
    private String interactionDate;
    /**
     * Boxed so that an unset counter stays null; getUseCounter hides this from callers.
     */
    private Integer useCounter;
    private Boolean backspaceType;

    public HostDBModel() {
    }

    /**
     * Builds a host that is not yet stored. The OS name, both dates, the counter and backspaceType
     * stay null until set.
     */
    public HostDBModel(String address, String title, Long groupId, Long sshConfigId, Long telnetConfigId, Long localConfigId) {
        this.address = address;
        this.title = title;
        this.groupId = groupId;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
        this.localConfigId = localConfigId;
    }

    /** The stored OS name as its constant; none when unset. */
    public IconHolder.OsModelType getOsModelType() {
        // valueOf needs the exact constant name, for example "none" maps to OsModelType.none. Any
        // other string that names no constant throws IllegalArgumentException.
        return osName == null ? IconHolder.OsModelType.none : IconHolder.OsModelType.valueOf(osName);
    }

    /**
     * Reads every column that putColumns writes, so the two methods must change together when a
     * column is added.
     */
    public HostDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
        address = getString(c, "address");
        groupId = getLong(c, "group_id");
        sshConfigId = getLong(c, "ssh_config_id");
        telnetConfigId = getLong(c, "telnet_config_id");
        localConfigId = getLong(c, "local_config_id");
        osName = getString(c, "os_name");
        recentConnectionDate = getString(c, "recent_connection_date");
        interactionDate = getString(c, "interaction_date");
        useCounter = getInt(c, "use_counter");
        backspaceType = getBool(c, "backspace_type");
    }

    /**
     * Puts all eleven fields in the order the cursor constructor reads them. The dates go in as
     * the strings held here; nothing in this class parses them.
     */
    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
        cv.put("address", address);
        cv.put("group_id", groupId);
        cv.put("ssh_config_id", sshConfigId);
        cv.put("telnet_config_id", telnetConfigId);
        cv.put("local_config_id", localConfigId);
        cv.put("os_name", osName);
        cv.put("recent_connection_date", recentConnectionDate);
        cv.put("interaction_date", interactionDate);
        cv.put("use_counter", useCounter);
        cv.put("backspace_type", backspaceType);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }

    public Long getSshConfigId() { return sshConfigId; }
    public void setSshConfigId(Long sshConfigId) { this.sshConfigId = sshConfigId; }

    public Long getTelnetConfigId() { return telnetConfigId; }
    public void setTelnetConfigId(Long telnetConfigId) { this.telnetConfigId = telnetConfigId; }

    public Long getLocalConfigId() { return localConfigId; }
    public void setLocalConfigId(Long localConfigId) { this.localConfigId = localConfigId; }

    public String getOsName() { return osName; }
    public void setOsName(String osName) { this.osName = osName; }

    public String getRecentConnectionDate() { return recentConnectionDate; }
    public void setRecentConnectionDate(String recentConnectionDate) { this.recentConnectionDate = recentConnectionDate; }

    public String getInteractionDate() { return interactionDate; }
    public void setInteractionDate(String interactionDate) { this.interactionDate = interactionDate; }

    /**
     * A null counter reads as 0. Once setUseCounter has been called the field holds a boxed value
     * and is never null again.
     */
    public int getUseCounter() { return useCounter == null ? 0 : useCounter; }
    public void setUseCounter(int useCounter) { this.useCounter = useCounter; }

    /**
     * Returned boxed, so callers must allow null when the row or constructor never set it.
     */
    public Boolean getBackspaceType() { return backspaceType; }
    public void setBackspaceType(Boolean backspaceType) { this.backspaceType = backspaceType; }
}
