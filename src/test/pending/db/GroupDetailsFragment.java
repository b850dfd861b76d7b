package com.server.auditor.ssh.client.ui.connections.groups;

import android.os.Bundle;

import com.server.auditor.ssh.client.group.editor.AbstractGroupEditorFragment;

/** The group editor, opened from the hosts list for a group. */
public class GroupDetailsFragment extends AbstractGroupEditorFragment {

    public static GroupDetailsFragment newInstance(long groupId) {
        GroupDetailsFragment fragment = new GroupDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("edit_group_model_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }
}
