/*
 * Host editor built on the connection editor base. It seeds the shared draft from the connection
 * in the fragment arguments and binds the hostname and alias fields to that draft. On save it
 * builds a new Host from the form and hands it to the asynchronous create or update helper, chosen
 * by draft.groupId. The helper can open a sharing screen; the action that resumes the save is
 * stored in pendingResults under request code 778 and replayed by onActivityResult. When the user
 * is not the owner, edit controls are disabled for a shared host if no team exists. The window is
 * marked secure for the fragment's lifetime when secure screen is enabled.
 */
package com.server.auditor.ssh.client.group.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFlowActivity;
import com.server.auditor.ssh.client.keyboard.KeyboardUtils;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.SimpleTextWatcher;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;
import com.server.auditor.ssh.client.utils.groupmanager.ErrorCallback;
import com.server.auditor.ssh.client.utils.groupmanager.HostManagerAsyncWrapperKt;
import com.server.auditor.ssh.client.utils.groupmanager.IdCallback;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;
import com.server.auditor.ssh.client.widget.UnsyncedAttentionDialog;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class AbstractHostEditorFragment extends AbstractConnectionEditorFragment {

    private HostnameEditorLayout hostnameEditor;
    private HostAliasEditorLayout aliasEditor;
    private Host host;

    private boolean isFirstLayout = true;

    // Actions to resume once a started activity returns RESULT_OK, keyed by request code.
    protected SparseArray<Runnable> pendingResults = new SparseArray<>();
    /**
     * Resume actions are posted through this handler, so they run after onActivityResult has
     * returned instead of inside it.
     */
    private final Handler handler = new Handler();

    /**
     * Evaluated once when the fragment is constructed; a later ownership change is not seen by the
     * setters that read this flag.
     */
    private final boolean restrictSharedEditing = !new ConnectionChecker().isOwner();

    /**
     * The id handed back by the save helpers is ignored; success only pops this editor off the
     * back stack.
     */
    private @NonNull IdCallback createCloseCallback() {
        return this::closeEditor;
    }

    /**
     * Both save paths end here, including saves resumed from a posted action, so the isAdded guard
     * skips work once the fragment has been detached.
     */
    private void saveHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags) {
        if (!isAdded()) {
            return;
        }

        ConnectionRegistry connectionRegistry = SAFactory.getInstance().createConnectionRegistry(SAFactory.getInstance().getSyncServiceHelper());

        // A draft seeded from an existing Host carries its id, for example 42, and takes the
        // update path with a possible confirmation; -1 takes the create path.
        if (draft.groupId != -1) {
            saveHostWithConfirmation(draft, host, selectedTags, connectionRegistry, draft.groupId);
        } else {
            saveNewHostWithSharing(draft, host, selectedTags, connectionRegistry, draft.groupId);
        }
    }

    @Override
    protected boolean isEditLocked() {
        // Locked only for a shared host when the account has no team; a null host, as in a new
        // entry, is never locked.
        return host != null && host.isShared() && !hasTeam();
    }

    @Override
    protected boolean isSharedHost() {
        return host != null && host.isShared();
    }

    /**
     * Copies the connection into the draft that onViewCreated later pushes into the form fields.
     */
    private void applyConnectionToDraft(@NonNull Connection connection) {
        if (connection instanceof Host) {
            // Only a Host supplies the stored id; for any other connection type draft.groupId is
            // left as it was, which routes the save to the create path when it is -1.
            draft.groupId = connection.getId();
        }
        draft.title = connection.getAlias();
        draft.name = connection.getHost();
        draft.tags = TagsEditorLayout.getTagsForConnection(connection);
        // Looked up through the stored host record, so a connection without a host id gets no
        // parent group.
        draft.parentGroup = findParentGroup(connection);
        // A host stored with neither SSH nor Telnet settings gets new SSH settings to edit, so the
        // port and user entered are saved.
        draft.sshProperties = connection.getSshProperties() == null && connection.getTelnetProperties() == null
                ? new SshProperties() : connection.getSshProperties();
        draft.telnetProperties = connection.getTelnetProperties();
        // Non-Host connections always start unshared.
        draft.pendingShared = connection instanceof Host && ((Host) connection).isShared();
        // The chain configuration is found by the database id of the SSH settings and is passed to
        // both save helpers.
        draft.chainingHost = SAFactory.getInstance().getChainHostsDBAdapter().getChainHostAppModelByConfigId(connection.getSafeSshProperties().getDbId());
    }

    /**
     * Writes the draft and the field together so both stay in sync; the field is only disabled
     * when editing is restricted and the host is locked.
     */
    public void setHostname(String hostname) {
        draft.name = hostname;
        hostnameEditor.setHostname(hostname);
        if (restrictSharedEditing) {
            hostnameEditor.setEnabled(!isEditLocked());
        }
    }

    /**
     * A null or empty message falls back to the generic text.
     */
    protected void showSaveError(String errorWithHostName) {
        if (!TextUtils.isEmpty(errorWithHostName)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Saving error")
                    .setMessage(errorWithHostName)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("Saving error")
                    .setMessage("Unknown error. Please contact with the Acme support team.")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private boolean hasTeam() {
        return TermiusStorage.getInstance().hasTeam();
    }

    /**
     * Handles the team trial result; -1, or an id with no stored group, leaves the group editor
     * unchanged, but the hint is still hidden and the SSH editor refreshed.
     */
    public void updateGroupFromResult(long groupId) {
        if (groupId != -1) {
            GroupDBModel group = SAFactory.getInstance().getGroupsAdapter().getItemByLocalId(groupId);

            if (group != null) {
                parentGroupEditor.setCurrentGroupId(groupId);
                parentGroupEditor.setParentGroup(group);
                parentGroupEditor.setEnabled(true);
            }
        }
        teamTrialHint.setVisibility(View.GONE);
        sshEditor.update();
    }

    @Override
    public void setAlias(String alias) {
        super.setAlias(alias);
        aliasEditor.setAlias(alias);
        if (restrictSharedEditing) {
            aliasEditor.setEnabled(!isEditLocked());
        }
    }

    @Override
    public void setShared(Boolean shared) {
        super.setShared(shared);
        if (restrictSharedEditing) {
            sharedSwitch.setEnabled(!isEditLocked());
        }
    }

    @Override
    protected void onDraftLoaded(@NonNull GroupEditorState frozenDraft) {
        super.onDraftLoaded(frozenDraft);
        updateShareButtonVisibility();
    }

    @Override
    protected void onDraftSet(@NonNull GroupEditorState newDraft) {
        super.onDraftSet(newDraft);
        if (restrictSharedEditing) {
            tagsEditor.setEnabled(!isEditLocked());
        }
    }

    public String getAlias() {
        return aliasEditor.getAlias();
    }

    public String getHostname() {
        return hostnameEditor.getHostname();
    }

    /**
     * Both property editors are validated into locals before the hostname check, so all three
     * validators run even when an earlier one fails.
     */
    protected boolean isFormValid() {
        boolean validSshProps = sshEditor.isValid();
        boolean validTelnetProps = telnetEditor.isValid();
        return hostnameEditor.isHostnameValid() && validSshProps && validTelnetProps;
    }

    @Override
    public boolean isHostnameMissing() {
        // An empty hostname dims the save icon through the base menu code.
        return hostnameEditor.getHostname().length() <= 0;
    }

    @Override
    public void attachFormListeners() {
        // The watcher is only attached if setupViews found the hostname view.
        if (hostnameEditor != null) {
            hostnameEditor.addTextWatcher(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rebuilding the menu recomputes the save icon alpha from isHostnameMissing.
                    getActivity().invalidateOptionsMenu();

                    // The share button is usable only while a hostname is entered; clearing the
                    // field also removes its click listener.
                    if (s.length() == 0) {
                        disableShareButton();
                    } else {
                        enableShareButton();
                    }
                }
            });
        }
    }

    @Override
    protected void saveForm() {
        // Ownership is checked again here rather than through the cached restrictSharedEditing
        // flag.
        if (!new ConnectionChecker().isOwner() && isEditLocked()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.alert_edit_only_owner)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // An invalid form is dropped without a message here.
        if (!isFormValid()) return;

        // A protocol whose editor is unchecked is saved with null properties.
        SshProperties sshProperties = sshEditor.isChecked() ? sshEditor.getProperties() : null;
        TelnetProperties telnetProperties = telnetEditor.isChecked() ? telnetEditor.getProperties() : null;

        String title = getAlias();
        String hostname = getHostname();
        GroupDBModel group = getSelectedGroup();
        boolean pendingShared = isShared();

        // The host is built without an id; each save path sets it from draft.groupId.
        Host host = new Host(hostname, title, sshProperties, telnetProperties, null, group, pendingShared);
        List<TagDBModel> selectedTags = tagsEditor.getTagsListNew();

        saveHost(draft, host, selectedTags);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The entry is removed whatever the result, so a cancelled sharing screen discards the
        // resume action and the save is not replayed.
        Runnable callback = pendingResults.get(requestCode);
        pendingResults.remove(requestCode);

        if (resultCode == Activity.RESULT_OK && callback != null) {
            handler.post(callback);
        }

        // 1001 is the request code used by openTeamTrialFlow; a result of 1002 carries the group
        // id to apply.
        if (requestCode == 1001 && resultCode == 1002) {
            long groupId = data.getLongExtra("groupIdForUpdate", -1);
            updateGroupFromResult(groupId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A non-Host connection is wrapped in a new Host with copies of its property objects,
            // so edits do not touch the caller's connection; no id is set on that Host.
            Connection connection = getArguments().getParcelable("connection_bundle");

            if (connection != null) {
                applyConnectionToDraft(connection);

                if (connection instanceof Host) {
                    host = (Host) connection;
                } else {
                    host = new Host(connection.getHost(),
                            connection.getAlias(),
                            connection.getSshProperties() == null ? null : new SshProperties(connection.getSshProperties()),
                            connection.getTelnetProperties() == null ? null : new TelnetProperties(connection.getTelnetProperties()),
                            connection.getLocalProperties() == null ? null : new LocalProperties(connection.getLocalProperties()),
                            null,
                            connection.getOsModelType().name(),
                            connection.getBackspaceType());
                }
            }
        }

        Activity activity = getActivity();
        if (activity != null) {
            // The flag stays on the activity window until onDestroy clears it.
            if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated after the base menu, so the unsynced item is added next to the save item.
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            inflater.inflate(R.menu.unsynced_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Shared groups are hidden from the picker when the account has no team; picking a group
        // re-evaluates whether the team trial hint shows.
        parentGroupEditor.setHideShared(!hasTeam());
        parentGroupEditor.setOnGroupAppliedListener(new ParentGroupEditorLayout.OnGroupAppliedListener() {
            @Override
            public void onGroupApplied(GroupDBModel group) {
                AbstractHostEditorFragment.this.updateShareButtonVisibility();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();

        if (activity != null) {
            // Cleared whether or not onCreate set it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unsynced_data) {
            // Shows the warning, hides the keyboard, then swaps in the attention icon at half
            // alpha.
            new UnsyncedAttentionDialog(getActivity(), String.format(getString(R.string.unsynced_title), "host"), item).show();
            KeyboardUtils.hideKeyboard(getActivity(), aliasEditor);
            item.setIcon(R.drawable.ic_unsynced_attention);
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the typed text into the draft so onViewCreated can restore it when the view is
        // rebuilt.
        draft.title = aliasEditor.getAlias();
        draft.name = hostnameEditor.getHostname();

        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            // Focus is read again after hiding the keyboard; if that call moved focus elsewhere, a
            // different view is cleared.
            KeyboardUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The SSH editor state is restored only when sync is on and unsynced data exists.
        if (TermiusStorage.getInstance().isSyncEnabled() &&
                TermiusStorage.getInstance().hasUnsyncedData()) {
            sshEditor.restoreState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The draft is applied after super.onViewCreated, so the hostname watcher is already
        // attached when the field is filled.
        setAlias(draft.title);
        setHostname(draft.name);
        setShared(draft.pendingShared);
        sshEditor.setHost(host);

        // The keyboard opens only on the first layout and only if the alias field is editable;
        // rebuilt views just drop focus.
        if (isFirstLayout && aliasEditor.isEnabled()) {
            aliasEditor.requestFocus();
            KeyboardUtils.showKeyboard(getActivity());
        } else {
            aliasEditor.clearFocus();
        }

        isFirstLayout = false;
    }

    @Override
    protected void setupViews(View view) {
        hostnameEditor = view.findViewById(R.id.hostname_editor_layout);
        hostnameEditor.setFragmentManager(getParentFragmentManager());
        // Pasting a URI into the hostname field fills the form through applyConnectionFromUri, and
        // chain changes switch SSH editing on or off.
        hostnameEditor.setOnUriParsed(uriModel -> applyConnectionFromUri(uriModel));
        hostnameEditor.setOnChainStateChangedListener((chainingEnabled, chainInfo) -> onChainStateChanged(chainingEnabled, chainInfo));

        aliasEditor = view.findViewById(R.id.alias_editor_layout);
        timber.log.Timber.d("alias view is %s", aliasEditor);
    }

    /**
     * Only hostname, alias and the port are taken from the URI; the matching properties are
     * created in the draft if missing, and the editor is reset and checked. Other connection types
     * change only hostname and alias.
     */
    private void applyConnectionFromUri(@NonNull Connection connection) {
        setHostname(connection.getHost());
        setAlias(connection.getAlias());
        switch (connection.getType()) {
            case ssh:
                if (draft.sshProperties == null) {
                    draft.sshProperties = new SshProperties();
                }
                draft.sshProperties.setPort(connection.getSafeSshProperties().getPort());
                sshEditor.setProperties(draft.sshProperties);
                sshEditor.reset();
                sshEditor.setChecked(true);
                onSshSelected();
                break;
            case telnet:
                if (draft.telnetProperties == null) {
                    draft.telnetProperties = new TelnetProperties();
                }
                draft.telnetProperties.setPort(connection.getSafeTelnetProperties().getPort());
                telnetEditor.setProperties(draft.telnetProperties);
                telnetEditor.reset();
                telnetEditor.setChecked(true);
                onTelnetSelected();
                break;
        }
    }

    private void onChainStateChanged(boolean chainingEnabled, String chainInfo) {
        if (restrictSharedEditing) {
            // The SSH editor is editable only while chaining is enabled and, when editing is
            // restricted, only if the host is not locked.
            sshEditor.setEditable(chainingEnabled && !isEditLocked());
        } else {
            sshEditor.setEditable(chainingEnabled);
        }
        sshEditor.setChainMessage(chainInfo);
    }

    /**
     * Stores the resume action under 778 before opening sharing, so onActivityResult can re-run
     * the save when the screen returns RESULT_OK.
     */
    private Unit openSharingForNewHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, Long[] result) {
        pendingResults.put(778, () -> {
            continueSaveHost(draft, host, selectedTags);
        });

        GroupSharingActivity.Companion.openMoveChainHostsUpdateShared(this, draft.parentGroup, new Long[]{}, result, host);

        return null;
    }

    private void continueSaveHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags) {
        saveHost(draft, host, selectedTags);
    }

    /**
     * Reached only when draft.groupId is -1, so the host id is set to -1 before creation.
     */
    private void saveNewHostWithSharing(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, @NonNull ConnectionRegistry connectionRegistry, long groupId) {
        host.setId(groupId);

        Function1<Long[], Unit> callback = result -> openSharingForNewHost(draft, host, selectedTags, result);
        // Three callbacks are handed over: one pops the editor, one opens sharing with the ids it
        // receives, and one shows the save error.
        HostManagerAsyncWrapperKt.createHost(connectionRegistry, host, draft.chainingHost, selectedTags, createCloseCallback(), callback, createErrorCallback());

    }

    /**
     * Unlike the new-host variant, the existing host's id is passed to sharing in place of the
     * Host object.
     */
    private Unit openSharingForExistingHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, @NonNull Long[] id, Long[] result) {
        pendingResults.put(778, () -> {
            resumeSaveHost(draft, host, selectedTags);
        });

        GroupSharingActivity.Companion.openMoveChainHostsUpdateSharedWithoutHost(this, draft.parentGroup, id, result);

        return null;
    }

    private void resumeSaveHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags) {
        saveHost(draft, host, selectedTags);
    }

    /**
     * Both dialog buttons route here; only the positive button saves, and the dialog is closed
     * either way.
     */
    private void onSaveConfirmed(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, @NonNull ConnectionRegistry connectionRegistry, long groupId, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            saveNewHost(draft, host, selectedTags, connectionRegistry, groupId);
        }
        dialog.cancel();
        dialog.dismiss();
    }

    private void saveHostWithConfirmation(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, @NonNull ConnectionRegistry connectionRegistry, long groupId) {
        // Confirmation is asked only when the helper reports that the host is shared outside the
        // chosen parent group; otherwise the update runs at once.
        if (!HostManagerAsyncWrapperKt.isHostSharedOutsideGroup(SAFactory.getInstance().getHostsAdapter(), groupId, draft.parentGroup)) {
            saveNewHost(draft, host, selectedTags, connectionRegistry, groupId);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            new DialogBuilder(dialog)
                    .getBuilder()
                    .setTitle(R.string.shared_move_title).setMessage(R.string.shared_move_message)
                    .setPositiveButton(R.string.continue_title, (d, which) -> onSaveConfirmed(draft, host, selectedTags, connectionRegistry, groupId, d, which))
                    .setNegativeButton(R.string.cancel, (d, which) -> onSaveConfirmed(draft, host, selectedTags, connectionRegistry, groupId, d, which))
                    .create()
                    .show();
        }
    }

    private void saveNewHost(@NonNull GroupEditorState draft, @NonNull Host host, @Nullable List<TagDBModel> selectedTags, @NonNull ConnectionRegistry connectionRegistry, long groupId) {
        // The id is wrapped once so the sharing callback can pass it on as the id list.
        Long[] gi = new Long[]{groupId};
        host.setId(groupId);

        Function1<Long[], Unit> callback = result -> openSharingForExistingHost(draft, host, selectedTags, gi, result);
        // Updates the stored host with this id, using the same close and error callbacks as the
        // create path.
        HostManagerAsyncWrapperKt.updateHost(connectionRegistry, groupId, host, draft.chainingHost, selectedTags, createCloseCallback(), callback, createErrorCallback());
    }

    private void updateShareButtonVisibility() {
        // Read once at construction; without sharing the hint keeps whatever visibility it had.
        if (!sharingFeatureEnabled) {
            return;
        }

        if (draft == null) {
            return;
        }

        boolean shouldBeVisible = !TermiusStorage.getInstance().isTeamMember() &&
                TermiusStorage.getInstance().canShareGroups();
        // No parent group counts as root, as does a group whose parent id is null; for example a
        // host in a nested group hides the hint.
        boolean isRootGroup = draft.parentGroup == null || isRootGroup(draft.parentGroup);

        if (shouldBeVisible && isRootGroup) {
            teamTrialHint.setVisibility(View.VISIBLE);
        } else {
            teamTrialHint.setVisibility(View.GONE);
        }
    }

    /**
     * Initialized at construction, so the value is ready before any lifecycle method reads it.
     */
    private final boolean sharingFeatureEnabled = new ConnectionChecker().isSharingEnabled();

    /**
     * Returns null when the connection has no host id, the host record is gone, or the host has no
     * group.
     */
    private GroupDBModel findParentGroup(Connection connection) {
        if (connection.getHostId() != null) {
            HostDBModel host = SAFactory.getInstance().getHostsAdapter().getItemByLocalId(connection.getHostId());
            if (host != null && host.getGroupId() != null) {
                return SAFactory.getInstance().getGroupsAdapter().getItemByLocalId(host.getGroupId());
            }
        }
        return null;
    }

    private void openTeamTrialFlow(View view) {
        AnalyticsTracker.getInstance().trackTeamTrialTap();

        // Without a parent group the flow gets id -1 and an empty name; the name is only read when
        // an id was found.
        long groupId = -1;
        String editorGroupName = "";
        if (draft.parentGroup != null) {
            groupId = draft.parentGroup.getIdInDatabase();
        }

        if (groupId != -1) {
            editorGroupName = draft.parentGroup.getTitle();
        }

        Intent intent = new Intent(getActivity(), TeamTrialViaSharingFlowActivity.class);
        intent.putExtra("group_id_key", groupId);
        intent.putExtra("editorGroupName", editorGroupName);

        // The sharing mode depends on whether the user is a team member.
        if (TermiusStorage.getInstance().isTeamMember()) {
            intent.putExtra("sharing_key", TeamTrialViaSharingFlowActivity.SharingMode.HOST_SHARING_HAS_TEAM.name());
        } else {
            intent.putExtra("sharing_key", TeamTrialViaSharingFlowActivity.SharingMode.HOST_SHARING_WITHOUT_TEAM.name());
        }

        // The result comes back through onActivityResult under the same request code, 1001.
        startActivityForResult(intent, 1001);
    }

    private void disableShareButton() {
        // Checked fresh on each call; when sharing is off the button is left untouched.
        if (new ConnectionChecker().isSharingEnabled()) {
            shareButton.setEnabled(false);
            shareButton.setOnClickListener(null);
        }
    }

    private void enableShareButton() {
        if (new ConnectionChecker().isSharingEnabled()) {
            shareButton.setEnabled(true);
            shareButton.setOnClickListener(this::openTeamTrialFlow);
        }
    }

    private boolean isRootGroup(GroupDBModel parentGroup) {
        return parentGroup.getParentGroupId() == null;
    }

    private @NonNull ErrorCallback createErrorCallback() {
        return this::handleSaveError;
    }

    private void handleSaveError(Throwable throwable) {
        LogUtils.ErrorLogger.log(throwable);

        // The message of an IllegalStateException is shown, with an empty message falling back to
        // the generic text; any other failure is reported as the host having been deleted.
        if (throwable instanceof IllegalStateException) {
            showSaveError(throwable.getMessage());
        } else {
            showSaveError(getString(R.string.error_saving_host_was_deleted));
        }
    }

    private void closeEditor(long ignored) {
        getParentFragmentManager().popBackStack();
    }
}
