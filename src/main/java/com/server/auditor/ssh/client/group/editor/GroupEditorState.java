/*
 * Mutable holder for the values shown in the group editor. The fragment fills it from the stored
 * group, edits it while the form is open and builds the saved model from it. The defaults describe
 * a new, unshared group at the top level.
 */
package com.server.auditor.ssh.client.group.editor;

import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.ArrayList;
import java.util.List;

public class GroupEditorState {
    /**
     * -1 marks a group not yet stored; saveForm uses it to detect creation.
     */
    public long groupId = -1l;
    public String title;
    public String name;
    public List<TagDBModel> tags = new ArrayList<TagDBModel>();
    public String note;
    public boolean shared = false;
    @Nullable
    public GroupDBModel parentGroup;
    @Nullable
    public SshProperties sshProperties;
    @Nullable
    public TelnetProperties telnetProperties;
    @Nullable
    public LocalProperties localProperties;
    public ChainingHost chainingHost;
    public Boolean pendingShared;
}
