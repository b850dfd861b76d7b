/*
 * Holds one groups row together with extra state kept only in memory. Title, parent group id and
 * the SSH and Telnet config ids go through the cursor constructor and putColumns. The parent
 * model, the SSH, Telnet and local properties and the nested-host count are set by callers and are
 * never stored. A group reloaded from the database therefore lacks them until they are set again.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** A row of groups. */
public class GroupDBModel extends DatabaseItem {
    private String title;
    private Long parentGroupId;
    private Long sshConfigId;
    private Long telnetConfigId;
    /**
     * Kept in memory only: this field, the three property sets and countAllNestedHosts are neither
     * read from the cursor nor written by putColumns.
     */
    private GroupDBModel parentGroupDBModel;
    private SshProperties sshProperties;
    private TelnetProperties telnetProperties;
    private LocalProperties localProperties;
    private int countAllNestedHosts;

    public GroupDBModel() {
    }

    /**
     * Only the title is set; parent and config ids stay null and the properties stay null.
     */
    public GroupDBModel(String title) {
        this.title = title;
    }

    /** A group not yet stored, with the settings its configs are to be saved from. */
    public GroupDBModel(String title, SshProperties sshProperties, TelnetProperties telnetProperties, LocalProperties localProperties) {
        this.title = title;
        this.sshProperties = sshProperties;
        this.telnetProperties = telnetProperties;
        this.localProperties = localProperties;
    }

    public GroupDBModel getParentGroupDBModel() { return parentGroupDBModel; }
    public void setParentGroupDBModel(GroupDBModel parent) { parentGroupDBModel = parent; }
    public SshProperties getSshProperties() { return sshProperties; }
    public TelnetProperties getTelnetProperties() { return telnetProperties; }
    public LocalProperties getLocalProperties() { return localProperties; }
    public int getCountAllNestedHosts() { return countAllNestedHosts; }
    public void setCountAllNestedHosts(int count) { countAllNestedHosts = count; }

    /**
     * Fills only the four stored columns. parentGroupDBModel and the properties stay null, and
     * countAllNestedHosts stays 0, until they are set.
     */
    public GroupDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
        parentGroupId = getLong(c, "parent_group_id");
        sshConfigId = getLong(c, "ssh_config_id");
        telnetConfigId = getLong(c, "telnet_config_id");
    }

    /**
     * Writes exactly the columns the cursor constructor reads, so title, parent id and both config
     * ids survive a write and read back, while the in-memory fields do not.
     */
    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
        cv.put("parent_group_id", parentGroupId);
        cv.put("ssh_config_id", sshConfigId);
        cv.put("telnet_config_id", telnetConfigId);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public Long getParentGroupId() { return parentGroupId; }
    public void setParentGroupId(Long parentGroupId) { this.parentGroupId = parentGroupId; }

    public Long getSshConfigId() { return sshConfigId; }
    public void setSshConfigId(Long sshConfigId) { this.sshConfigId = sshConfigId; }

    public Long getTelnetConfigId() { return telnetConfigId; }
    public void setTelnetConfigId(Long telnetConfigId) { this.telnetConfigId = telnetConfigId; }
}
