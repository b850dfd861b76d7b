/*
 * Inflates the shared connection editor layout, binds its views to protected fields and ties every
 * editor widget to one GroupEditorState. onCreateView finds the views, links the Shared box to
 * draft.shared and gives the fragment manager to the SSH and tags editors. It then calls
 * setupViews and createEditorDelegate. onViewCreated runs onDraftLoaded, hands the draft to each
 * editor, picks the parent group and runs onDraftSet. The public setters and getters all work on
 * that same draft, and the protected hooks default to a plain, unshared, editable item.
 */
package com.server.auditor.ssh.client.group.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.editors.delegates.GroupEditorDelegate;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SshEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TelnetEditorLayout;

/**
 * What the host and group editors share: the edit model (draft, also called state), the editor
 * views of connection_editor_layout and the sharing controls. Subclasses find their own fields in
 * setupViews and get onDraftLoaded / onDraftSet once the views show the draft.
 */
public abstract class AbstractConnectionEditorFragment extends AbstractEditorFragment {

    /**
     * draft and state start as the same object, so a change made through either shows in both
     * until one is reassigned.
     */
    protected GroupEditorState draft = new GroupEditorState();
    protected GroupEditorState state = draft;

    protected SshEditorLayout sshEditor;
    protected TelnetEditorLayout telnetEditor;
    protected ParentGroupEditorLayout parentGroupEditor;
    protected TagsEditorLayout tagsEditor;
    protected View addressEditor;
    protected View groupHintView;
    protected View sharingContainer;
    protected CompoundButton sharedCheckBox;
    /**
     * Another name for sharedCheckBox; after onCreateView both refer to the same view.
     */
    protected CompoundButton sharedSwitch;
    protected View sharingFirstOption;
    protected View sharingSecondOption;
    protected View sharingHintView;
    protected CheckBox teamTrialCheckBox;
    protected View aliasDependentOne;
    protected View aliasDependentTwo;
    protected View teamTrialHint;
    protected View shareButton;
    private GroupEditorDelegate editorDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is discarded, and the inflated editor layout is the view returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.connection_editor_layout, container, false);
        sshEditor = view.findViewById(R.id.ssh_layout);
        telnetEditor = view.findViewById(R.id.telnet_layout);
        parentGroupEditor = view.findViewById(R.id.parent_group_editor_layout);
        tagsEditor = view.findViewById(R.id.tags_editor_layout);
        addressEditor = view.findViewById(R.id.hostname_editor_layout);
        groupHintView = view.findViewById(R.id.group_hint_text_view);
        sharingContainer = view.findViewById(R.id.sharing_layout);
        sharedCheckBox = view.findViewById(R.id.show_hide_sharing);
        sharedSwitch = sharedCheckBox;
        sharingFirstOption = view.findViewById(R.id.edit_with_1st_editor);
        sharingSecondOption = view.findViewById(R.id.edit_with_2nd_editor);
        sharingHintView = view.findViewById(R.id.ttvs_group_sharing_layout);
        teamTrialCheckBox = view.findViewById(R.id.ttvs_sharing_checkbox);
        aliasDependentOne = view.findViewById(R.id.ttvs_sharing_title);
        aliasDependentTwo = view.findViewById(R.id.ttvs_sharing_icon);
        teamTrialHint = view.findViewById(R.id.team_trial_info_layout);
        shareButton = view.findViewById(R.id.share_host_button);

        // Ticking writes straight into the draft. setShared's setChecked also fires this listener
        // when the state changes, so draft.shared follows it.
        sharedCheckBox.setOnCheckedChangeListener((button, checked) -> draft.shared = checked);
        sshEditor.setFragmentManager(getParentFragmentManager());
        tagsEditor.setFragmentManager(getParentFragmentManager());
        // Runs after the shared views are found, so subclasses may use them, and before the
        // delegate is made.
        setupViews(view);
        // Null by default. Here a delegate only changes which parent group is shown first.
        editorDelegate = createEditorDelegate(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onDraftLoaded(draft);
        sshEditor.setHostEditModel(draft);
        telnetEditor.setHostEditModel(draft);
        tagsEditor.setHostEditModel(draft);
        tagsEditor.populateChips(draft.tags);
        parentGroupEditor.setHostEditModel(draft);
        // With a delegate, its initial parent group is shown instead of draft.parentGroup; without
        // one, the draft's own group is shown, which may be null.
        parentGroupEditor.setParentGroup(editorDelegate != null
                ? editorDelegate.getInitialParentGroup() : draft.parentGroup);
        onDraftSet(draft);
    }

    /** Finds the subclass's own views in the editor layout. */
    protected abstract void setupViews(View view);

    /**
     * Called once from onCreateView with the inflated view.
     */
    protected GroupEditorDelegate createEditorDelegate(View view) {
        return null;
    }

    /** Runs before the editors are given the draft. */
    protected void onDraftLoaded(@NonNull GroupEditorState frozenDraft) {
    }

    /** Runs once the editors show the draft. */
    protected void onDraftSet(@NonNull GroupEditorState newDraft) {
    }

    public void setAlias(String alias) {
        // Changes only the draft's title field; no view is set here.
        draft.title = alias;
    }

    /** The Shared box shows the pending flag, or that the edited host is stored shared. */
    public void setShared(Boolean shared) {
        draft.pendingShared = shared;
        // A stored shared host stays ticked whatever the flag: on a shared host, setShared(null)
        // or setShared(false) still checks the box.
        sharedSwitch.setChecked(Boolean.TRUE.equals(shared) || isSharedHost());
    }

    /** Shared as a saved group is: in a group when that group is shared, at the top when ticked. */
    public boolean isShared() {
        // The parent group's flag overrides the switch, so a host in an unshared group counts as
        // unshared even when ticked.
        return draft.parentGroup != null ? draft.parentGroup.isShared() : sharedSwitch.isChecked();
    }

    public GroupDBModel getSelectedGroup() {
        return draft.parentGroup;
    }

    public LocalProperties getLocalProperties() {
        return draft.localProperties;
    }

    /**
     * Only makes the SSH editor visible and hides nothing; onTelnetSelected works the same way for
     * Telnet.
     */
    protected void onSshSelected() {
        sshEditor.setVisibility(View.VISIBLE);
    }

    protected void onTelnetSelected() {
        telnetEditor.setVisibility(View.VISIBLE);
    }

    /** A shared item that this account may not change. */
    protected boolean isEditLocked() {
        return false;
    }

    /**
     * Defaults to false, so setShared follows only the pending flag unless a subclass reports a
     * shared host.
     */
    protected boolean isSharedHost() {
        return false;
    }

    protected boolean isSharedGroup() {
        return false;
    }
}
