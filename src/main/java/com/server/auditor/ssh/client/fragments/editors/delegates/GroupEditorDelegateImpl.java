/*
 * Stores the parent group passed to the constructor and returns that same reference on every call,
 * so a null group in gives null out.
 */
package com.server.auditor.ssh.client.fragments.editors.delegates;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** Holds the parent group the group editor opened with. */
public class GroupEditorDelegateImpl implements GroupEditorDelegate {

    private final GroupDBModel parentGroup;

    public GroupEditorDelegateImpl(Context context, FragmentManager fragmentManager, GroupDBModel parentGroup, View view) {
        this.parentGroup = parentGroup;
    }

    @Override
    public GroupDBModel getInitialParentGroup() {
        return parentGroup;
    }
}
