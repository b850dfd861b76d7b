/*
 * Drives the screen for creating or editing a group: a name, a parent group, SSH and Telnet
 * settings, and whether the group is shared. onCreate loads the stored group by the id in the
 * fragment arguments and copies it into the inherited state object. The view methods then fill the
 * form from that state, and updateSharingState chooses how the sharing controls look from the
 * account flags. Saving is a chain of asynchronous callbacks: saveForm, then saveGroup,
 * onSharingConfirmed, checkGroupShareStatus, onShareCheckResult, saveOrConfirmShare and finally
 * saveGroupWithSharing. Its outcome either closes the screen, starts the team trial flow, or opens
 * a sharing screen whose result replays the save through pendingActions.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.fragments.editors.delegates.GroupEditorDelegate;
import com.server.auditor.ssh.client.fragments.editors.delegates.GroupEditorDelegateImpl;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFlowActivity;
import com.server.auditor.ssh.client.keyboard.KeyboardUtils;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.groupmanager.GroupManagerAsyncWrapperKt;
import com.server.auditor.ssh.client.utils.groupmanager.GroupRepository;
import com.server.auditor.ssh.client.utils.merge.ConfirmDialogs;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;
import com.server.auditor.ssh.client.widget.UnsyncedAttentionDialog;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;
import com.server.auditor.ssh.client.widget.validation.StringFieldValidator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Relies on the state object, editors and sharing widgets it inherits from
 * AbstractConnectionEditorFragment, so subclasses supply the concrete layout while this class owns
 * the group-specific loading, sharing and save logic.
 */
public abstract class AbstractGroupEditorFragment extends AbstractConnectionEditorFragment {

    /**
     * Stored model of the group being edited, or null when a new group is created; isEditLocked
     * and isSharedGroup read it rather than the form state.
     */
    private GroupDBModel group;
    private HostAliasEditorLayout aliasEditor;
    private EditTextValidator validator;

    protected GroupDBAdapter groupAdapter;

    /**
     * Read once when the fragment is constructed; saveForm and the identity lookups query
     * ConnectionChecker again rather than using these fields.
     */
    private final boolean syncAvailable = new ConnectionChecker().isSyncAvailable();
    private final boolean teamTrialAvailable = new ConnectionChecker().isTeamTrialAvailable();

    /**
     * Set focus on the group alias field when creating the view the first time
     */
    private boolean firstFocus = true;

    /**
     * Actions waiting for an activity result, keyed by request code; onActivityResult removes the
     * entry whatever the result and runs it only on RESULT_OK.
     */
    private SparseArray<Runnable> pendingActions = new SparseArray<>();
    /**
     * Created on the thread that builds the fragment, normally the main thread, so posted actions
     * run there after onActivityResult returns.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupAdapter = SAFactory.getInstance().getGroupAdapter();

        // Without arguments the lookup uses -1; applyGroupModel accepts a null model and then
        // leaves the state at its defaults.
        long groupId = -1;
        if (getArguments() != null) {
            groupId = getArguments().getLong("edit_group_model_id");
        }
        applyGroupModel(groupAdapter.getItemByLocalId(groupId));

        Activity activity = getActivity();
        if (activity != null) {
            // FLAG_SECURE keeps the window out of screenshots and recents while editing; onDestroy
            // clears it again.
            if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    protected void onDraftSet(final GroupEditorState state) {
        super.onDraftSet(state);

        // For a shared group at the top level, only team accounts may move it under a parent, so
        // the parent picker is disabled for other accounts.
        if (syncAvailable && isTopLevelSharedGroup(group)) {
            boolean isTeamAccount = TermiusStorage.getInstance().hasTeam();
            parentGroupEditor.setEnabled(isTeamAccount);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the unsynced-data item that onOptionsItemSelected handles.
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            inflater.inflate(R.menu.unsynced_menu, menu);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            // Cleared unconditionally, even when onCreate never set it, so the host activity never
            // keeps the secure flag after this fragment is gone.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TermiusStorage ts = TermiusStorage.getInstance();
        boolean canShare = ts.canShareGroups();
        // Accounts that cannot share groups are not offered shared groups as parents.
        parentGroupEditor.setHideShared(!canShare);

        // For a new group the sharing controls keep their layout defaults until a parent group is
        // applied in the picker.
        if (group != null) {
            updateSharingState();
            boolean shared = group.isShared();
            sharedCheckBox.setChecked(shared);
        }

        return view;
    }


    /**
     * Visible and editable, checked from the argument.
     */
    private void showSharingControls(final boolean shared) {
        this.sharingContainer.setVisibility(View.VISIBLE);
        this.sharedCheckBox.setEnabled(true);
        this.sharingFirstOption.setEnabled(true);
        this.sharingSecondOption.setEnabled(true);
        this.sharedCheckBox.setChecked(shared);
    }

    /**
     * Same as showSharingControls but takes the checked value from state.shared.
     */
    private void showSharingControlsFromState() {
        this.sharingContainer.setVisibility(View.VISIBLE);
        this.sharedCheckBox.setEnabled(true);
        this.sharingFirstOption.setEnabled(true);
        this.sharingSecondOption.setEnabled(true);
        this.sharedCheckBox.setChecked(state.shared);
    }

    private void showSharingHint() {
        this.sharingHintView.setVisibility(View.VISIBLE);
    }

    private void hideSharingControls() {
        this.sharingContainer.setVisibility(View.GONE);
        this.sharingFirstOption.setEnabled(false);
        this.sharedCheckBox.setEnabled(false);
        this.sharingSecondOption.setEnabled(false);
    }

    /**
     * Visible but read-only, so the user sees the sharing value without changing it.
     */
    private void showSharingControlsDisabled(final boolean shared) {
        this.sharingContainer.setVisibility(View.VISIBLE);
        this.sharedCheckBox.setEnabled(false);
        this.sharingFirstOption.setEnabled(false);
        this.sharingSecondOption.setEnabled(false);
        this.sharedCheckBox.setChecked(shared);
    }

    /**
     * Visible, read-only and forced to checked; used when a shared top-level group belongs to a
     * non-team premium account.
     */
    private void showSharingControlsLocked() {
        this.sharingContainer.setVisibility(View.VISIBLE);
        this.sharedCheckBox.setEnabled(false);
        this.sharingFirstOption.setEnabled(false);
        this.sharingSecondOption.setEnabled(false);
        this.sharedCheckBox.setChecked(true);
    }

    private void showSavingError(String message) {
        // TextUtils.isEmpty is true for null too, so a throwable without a message gets the
        // generic text.
        if (!TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Saving error")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("Saving error")
                    .setMessage("Unknown error. Please contact with the Acme support team.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }


    /**
     * An id of -1 is ignored; otherwise the stored group is copied into state again and the SSH
     * editor reloads from it.
     */
    public void reloadGroup(long groupId) {
        if (groupId != -1l) {
            applyGroupModel(groupAdapter.getItemByLocalId(groupId));
            sshEditor.reload();
        }
    }

    @Override
    public void setAlias(final String alias) {
        super.setAlias(alias);

        this.aliasEditor.setAlias(alias);

        // The alias is locked only while sync is available and the group is shared with an account
        // that cannot share.
        if (syncAvailable) {
            this.aliasEditor.setEnabled(!isEditLocked());
        }

    }

    public String getAliasText() {
        return this.aliasEditor.getAlias();
    }

    @Override
    public boolean isHostnameMissing() {
        return TextUtils.isEmpty(aliasEditor.getAlias());
    }

    @Override
    public void attachFormListeners() {
        // Each edit refreshes the options menu and, during a team trial, enables the sharing
        // options only while the name is non-empty.
        aliasEditor.setOnAfterTextChanged(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                    if (teamTrialAvailable && TermiusStorage.getInstance().isTeamTrialAvailable()) {
                        if (aliasEditor.getAlias().length() == 0) {
                            disableSharingOptions();
                        } else {
                            enableSharingOptions();
                        }
                    }
                }

                return null;
            }
        });
    }

    @Override
    public void saveForm() {
        // Checked fresh here instead of through the syncAvailable field, so the lock reflects the
        // current connection.
        boolean isSyncAvailable = new ConnectionChecker().isSyncAvailable();
        if (isSyncAvailable && isEditLocked()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.alert_edit_only_owner)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // Stops before anything is built; validateFields has already marked the invalid fields.
        if (!validateFields()) {
            return;
        }

        GroupRepository groupRepository =
                new GroupRepository(getActivity(), null, SAFactory.getInstance().getSyncManager());

        // Stays null when the SSH editor holds no properties, and the group model is then built
        // without SSH settings.
        com.server.auditor.ssh.client.models.properties.SshProperties sshProperties = null;
        if (sshEditor.hasProperties()) {
            sshProperties = sshEditor.getProperties();
        }

        com.server.auditor.ssh.client.models.properties.TelnetProperties telnetProperties = null;

        if (telnetEditor.hasProperties()) {
            telnetProperties = telnetEditor.getProperties();
        }

        final String alias = getAliasText();
        // The model is built from the form plus state, so state.groupId keeps -1 for a new group
        // and the stored id otherwise.
        final GroupDBModel groupDBModel =
                new GroupDBModel(alias, sshProperties, telnetProperties, getLocalProperties());
        groupDBModel.setShared(state.shared);
        groupDBModel.setIdInDatabase(state.groupId);
        groupDBModel.setParentGroupDBModel(state.parentGroup);

        // Analytics are recorded only when a new group is created, not when an existing one is
        // edited.
        if (state.groupId == -1l) {
            boolean isSharedGroup = groupDBModel.isShared();
            boolean isTeamAccount = TermiusStorage.getInstance().hasTeam();
            boolean isSyncEnabled = TermiusStorage.getInstance().isSyncEnabled();
            boolean isPremiumEnabled = TermiusStorage.getInstance().isPremiumActive();
            AnalyticsTracker.getInstance().trackGroupCreated(isSharedGroup, isTeamAccount, isSyncEnabled, isPremiumEnabled);
        }

        // Starts the asynchronous save chain; nothing is written before the cycle check and share
        // checks have run.
        saveGroup(groupRepository, groupDBModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Runnable runnable = pendingActions.get(requestCode);
        // Removed before the result code is checked, so a cancelled sharing screen drops the
        // pending save instead of replaying it later.
        pendingActions.remove(requestCode);
        if (resultCode == Activity.RESULT_OK
                && runnable != null) {
            // Posted instead of run at once, so the save starts after this callback has returned.
            handler.post(runnable);
        }

        // the team trial flow returns the id of the group to reload
        if (requestCode == 1001) {
            if (resultCode == 1002) {
                // With no extra the id is -1, and reloadGroup then leaves the model unchanged.
                long groupId = intent.getLongExtra("groupIdForUpdate", -1l);
                reloadGroup(groupId);
                // The sharing flag is copied back from the reloaded group so that
                // updateSharingState shows the stored value.
                state.shared = group.isShared();
                updateSharingState();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.unsynced_data) {
            // Fills the placeholder in the title resource with the word group.
            String unsyncedTitle = String.format(getString(R.string.unsynced_title), "group");
            UnsyncedAttentionDialog unsyncedAttentionDialog =
                    new UnsyncedAttentionDialog(getActivity(), unsyncedTitle, item);
            unsyncedAttentionDialog.show();
            // After the dialog opens, the item switches to the attention icon drawn at the alpha
            // value from resources.
            item.setIcon(R.drawable.ic_unsynced_attention);
            item.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSharedConfirmDialog(final GroupRepository groupRepository, final GroupDBModel groupDBModel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        DialogInterface.OnClickListener listener =
                (dialog, which) -> onConfirmClicked(groupRepository, groupDBModel, dialog, which);

        new DialogBuilder(dialogBuilder)
                .getBuilder()
                .setTitle(R.string.shared_move_title).setMessage(R.string.shared_move_message)
                .setPositiveButton(R.string.continue_title, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show();
    }

    private void onConfirmClicked(GroupRepository groupRepository, GroupDBModel groupDBModel, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            saveGroupWithSharing(groupRepository, groupDBModel);
        }
        // The dialog is closed whichever button was pressed.
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Errors from saveGroupAsync are reported to the logger and shown to the user.
     */
    private Unit onSaveError(Throwable throwable) {
        LogUtils.ErrorLogger.report(throwable);
        showSavingError(throwable.getMessage());
        return null;
    }

    private Unit onShareRequested(GroupRepository groupRepository, GroupDBModel groupDBModel, Long[] saveChangesRequest) {
        // runs again once the sharing screen returns successfully
        pendingActions.put(779, () -> saveGroupLocal(groupRepository, groupDBModel));
        GroupSharingActivity.Companion.openMoveChainToGroupScreen(this, groupDBModel, saveChangesRequest);
        return null;
    }

    private Unit onGroupSavedResult(boolean isTeamTrialActive, GroupDBModel groupDBModel) {
        // When the save finishes after the fragment is hidden, neither the trial flow nor the
        // back-stack pop runs.
        if (isVisible()) {
            if (isTeamTrialActive) {
                startTeamTrialSharing(groupDBModel);
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        }

        return null;
    }

    private void saveGroup(final GroupRepository groupRepository, final GroupDBModel groupDBModel) {
        // The cycle check gets the adapter and the model, and onSharingConfirmed is the callback
        // that carries the chain on.
        GroupManagerAsyncWrapperKt.findAndFixCycles(
                SAFactory.getInstance().getGroupAdapter(),
                groupDBModel,
                () -> onSharingConfirmed(groupRepository, groupDBModel));
    }

    private GroupDBModel getParentGroup(GroupDBModel group) {
        // Null for a missing group or one with no parent id, which makes it a top-level group.
        return group == null || group.getParentGroupId() == null ? null : SAFactory.getInstance().getGroupAdapter()
                .getItemByLocalId(group.getParentGroupId());
    }

    /**
     * These toggles affect only the team-trial checkbox and the two options tied to the alias; the
     * attachFormListeners callback uses them.
     */
    private void disableSharingOptions() {
        teamTrialCheckBox.setEnabled(false);
        aliasDependentOne.setEnabled(false);
        aliasDependentTwo.setEnabled(false);
    }

    private void enableSharingOptions() {
        teamTrialCheckBox.setEnabled(true);
        aliasDependentOne.setEnabled(true);
        aliasDependentTwo.setEnabled(true);
    }

    /**
     * Works in two passes whose second overrides the first. Pass one uses the sync and team flags:
     * a team account at the top level gets editable controls; a non-team premium account with a
     * shared top-level group gets locked, checked controls; any other case resets shared to false
     * and hides the controls. Pass two applies only if a team trial is possible: with the trial
     * offered at the top level the controls are hidden and a hint shown, a team account at the top
     * level gets editable controls, and any other case shows read-only controls.
     */
    private void updateSharingState() {
        boolean isTeamAccount = TermiusStorage.getInstance().hasTeam();
        boolean showStandardSharing = TermiusStorage.getInstance().isPremiumActive() && !isTeamAccount;

        if (syncAvailable) {
            if (isTeamAccount && state.parentGroup == null) {
                showSharingControls(state.shared);
            } else {
                if (showStandardSharing && state.parentGroup == null && state.shared) {
                    showSharingControlsLocked();
                } else {
                    // Resetting shared here means the saved model is not marked shared when the
                    // controls are hidden.
                    state.shared = false;
                    hideSharingControls();
                }
            }
        } else {
            if(isTeamAccount && state.parentGroup == null){
                showSharingControlsFromState();
            } else {
                state.shared = false;
                hideSharingControls();
            }
        }

        if (teamTrialAvailable) {
            if (TermiusStorage.getInstance().isTeamTrialAvailable() && state.parentGroup == null) {
                hideSharingControls();
                showSharingHint();
            } else {
                if (isTeamAccount && state.parentGroup == null) {
                    hideSharingHint();
                    showSharingControlsFromState();
                } else {
                    // Reads state.shared after the first pass may already have reset it to false.
                    boolean teamTrialChecked = state.shared;
                    showSharingControlsDisabled(teamTrialChecked);
                }
            }
        } else {
            hideSharingHint();
        }
    }

    private void hideSharingHint() {
        sharingHintView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isEditLocked() {
        // A shared group is read-only for accounts that cannot share groups.
        return group != null && group.isShared() && !canShareGroups();
    }

    @Override
    protected boolean isSharedGroup() {
        return group != null && group.isShared();
    }

    protected void applyGroupModel(GroupDBModel groupModel) {
        this.group = groupModel;
        // The picker is null until the view exists, since onCreate calls this before onCreateView;
        // onViewCreated sets the id again.
        if (parentGroupEditor != null) {
            parentGroupEditor.setCurrentGroupId(groupModel == null ? -1 : groupModel.getIdInDatabase());
        }

        if (group != null) {
            state.groupId = group.getIdInDatabase();
            state.title = group.getTitle();
            state.parentGroup = getParentGroup(groupModel);

            // SSH settings are loaded only when the group has its own config row, and the identity
            // is attached after that.
            if (group.getSshConfigId() != null) {
                state.sshProperties = SAFactory.getInstance()
                        .getSshConfigAdapter()
                        .getItemByLocalId(group.getSshConfigId())
                        .convertToSshConfig();
                attachSshIdentity(state.sshProperties, group.getSshConfigId());
            }

            if (group.getTelnetConfigId() != null) {
                state.telnetProperties = SAFactory.getInstance().getTelnetConfigAdapter()
                        .getItemByLocalId(group.getTelnetConfigId())
                        .convertToTelnetConfig();
                attachTelnetIdentity(state.telnetProperties, group.getTelnetConfigId());
            }
        }
    }

    private void attachSshIdentity(SshProperties sshProperties, Long id) {
        // The identity link is looked up only while sync is available, checked at this moment; a
        // missing link or identity leaves the properties without one.
        if (sshProperties != null && new ConnectionChecker().isSyncAvailable()) {
            SshConfigIdentityDBModel sshConfigIdentityDBModel =
                    SAFactory.getInstance().getSshConfigIdentityAdapter().findItemBySshConfigId(id);
            if (sshConfigIdentityDBModel != null) {
                IdentityDBModel identityDBModel =
                        SAFactory.getInstance().getIdentityAdapter().getItemByLocalId(sshConfigIdentityDBModel.getIdentityId());
                if (identityDBModel != null) {
                    sshProperties.setIdentity(identityDBModel.convertToIdentity());
                }
            }
        }
    }

    private void attachTelnetIdentity(TelnetProperties telnetProperties, Long id) {
        if (telnetProperties != null && new ConnectionChecker().isSyncAvailable()) {
            TelnetConfigIdentityDBModel telnetConfigIdentity =
                    SAFactory.getInstance().getTelnetConfigIdentityAdapter().findItemByTelnetConfigId(id);
            if (telnetConfigIdentity != null) {
                IdentityDBModel identityDBModel =
                        SAFactory.getInstance().getIdentityAdapter().getItemByLocalId(telnetConfigIdentity.getIdentityId());
                if (identityDBModel != null) {
                    telnetProperties.setIdentity(identityDBModel.convertToIdentity());
                }
            }
        }
    }


    @Override
    protected void setupViews(View view) {
        TextView hostView = view.findViewById(R.id.group_hint_text_view);
        hostView.setHint(R.string.hint_parent_group_edittext);

        aliasEditor = view.findViewById(R.id.alias_editor_layout);
        aliasEditor.setHint(R.string.hint_name);
        aliasEditor.setNextFocusForwardId(R.id.ssh_port_edit_text);
        // Cleared here; onViewCreated then sets it to state.title.
        aliasEditor.setAlias("");

        //hide address editor
        View hostnameEditorLayout = view.findViewById(R.id.hostname_editor_layout);
        // Groups have no hostname, so both address editors are hidden.
        hostnameEditorLayout.setVisibility(View.GONE);

        addressEditor.setVisibility(View.GONE);

        // The sharing controls are recomputed whenever a parent group is picked, because most of
        // their branches depend on whether the group is at the top level.
        parentGroupEditor.setOnGroupAppliedListener(new ParentGroupEditorLayout.OnGroupAppliedListener() {
            @Override
            public void onGroupApplied(GroupDBModel groupDBModel) {
                updateSharingState();
            }
        });

        initValidator();
    }

    @Override
    protected GroupEditorDelegate createEditorDelegate(View view) {
        // The delegate gets the parent group as it stands in state when the view is created.
        return new GroupEditorDelegateImpl(getActivity(),
                getFragmentManager(),
                state.parentGroup,
                view);
    }

    private boolean isTopLevelSharedGroup(GroupDBModel group) {
        return group != null
                && group.getParentGroupId() == null
                && group.isShared();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setAlias(state.title);
        parentGroupEditor.setParentGroup(state.parentGroup);
        parentGroupEditor.setCurrentGroupId(group == null ? -1 : group.getIdInDatabase());

        groupHintView.setVisibility(View.GONE);
        sshEditor.setVisibility(View.GONE);

        // Focus and the keyboard appear only the first time a view is created and only while the
        // alias is editable; a recreated view clears focus instead.
        if (firstFocus && aliasEditor.isEnabled()) {
            aliasEditor.requestFocus();
            // Posted so the keyboard opens after the view is attached and focused.
            aliasEditor.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getActivity());
                }
            });
        } else {
            aliasEditor.clearFocus();
        }
        firstFocus = false;
    }

    /**
     * Target of the pending action that onShareRequested stores; it repeats the final save step.
     */
    private void saveGroupLocal(GroupRepository groupRepository, GroupDBModel groupDBModel) {
        saveGroupWithSharing(groupRepository, groupDBModel);
    }

    private Unit onSharingConfirmed(GroupRepository groupRepository, GroupDBModel groupDBModel) {
        checkGroupShareStatus(groupRepository, groupDBModel);
        return null;
    }

    private boolean validateFields() {
        // All three validators run before the result is combined, so every invalid field is marked
        // at once.
        boolean sshValid = sshEditor.isValid();
        boolean telnetValid = telnetEditor.isValid();
        boolean aliasValid = validator.validate(R.string.required_field, new StringFieldValidator<String>() {
            @Override
            public boolean isValid(String value) {
                return !TextUtils.isEmpty(value);
            }
        });
        return aliasValid && sshValid && telnetValid;
    }

    private void initValidator() {

        validator = aliasEditor.getValidator();
    }

    private boolean canShareGroups() {
        return TermiusStorage.getInstance().canShareGroups();
    }

    private Unit onShareCheckResult(GroupRepository groupRepository, GroupDBModel groupDBModel, Boolean isGroupShared) {
        // A shared group needs a confirmation dialog before the save goes on; otherwise the save
        // continues at once.
        if (isGroupShared) {
            ConfirmDialogs.showConfirmation(getActivity(), (dialog, which) -> onConfirmResult(groupRepository, groupDBModel, dialog, which));
        } else {
            saveOrConfirmShare(groupRepository, groupDBModel);
        }
        return null;
    }

    private void onConfirmResult(GroupRepository groupRepository, GroupDBModel groupDBModel, DialogInterface dialog, int which) {
        saveOrConfirmShare(groupRepository, groupDBModel);
    }

    private void saveOrConfirmShare(GroupRepository groupRepository, GroupDBModel groupDBModel) {
        // Only an existing group that canShareGroup accepts gets the move-to-shared dialog; new
        // groups go straight to saving.
        if (groupDBModel.getIdInDatabase() != -1l) {
            GroupDBAdapter groupAdapter = SAFactory.getInstance().getGroupAdapter();
            if (GroupManagerAsyncWrapperKt.canShareGroup(groupAdapter, groupDBModel)) {
                showSharedConfirmDialog(groupRepository, groupDBModel);
            } else {
                saveGroupWithSharing(groupRepository, groupDBModel);
            }
        } else {
            saveGroupWithSharing(groupRepository, groupDBModel);
        }
    }

    private void saveGroupWithSharing(GroupRepository groupRepository, GroupDBModel groupDBModel) {
        // The trial decision is taken at save time from the checkbox and the two availability
        // flags, and is then passed to onGroupSavedResult.
        final boolean isTrialActive =
                teamTrialAvailable
                        && TermiusStorage.getInstance().isTeamTrialAvailable()
                        && teamTrialCheckBox.isChecked();

        // Three callbacks: success closes the screen or starts the trial, a sharing request opens
        // the sharing screen and queues a retry, and any error is reported.
        GroupManagerAsyncWrapperKt.saveGroupAsync(
                groupRepository,
                groupDBModel,
                () -> onGroupSavedResult(isTrialActive, groupDBModel),
                saveChangesRequest -> onShareRequested(groupRepository, groupDBModel, saveChangesRequest),
                throwable -> onSaveError(throwable));
    }

    private void startTeamTrialSharing(GroupDBModel groupDBModel) {
        // Checked again at this point, so the trial starts only if the box is still ticked and the
        // storage still offers the trial.
        if (teamTrialCheckBox.isChecked()) {
            if (TermiusStorage.getInstance().isTeamTrialAvailable()) {
                AnalyticsTracker.getInstance().trackSharingStarted();
                // Updates state with the saved id so that a later save from this screen edits the
                // same group instead of creating another.
                state.groupId = groupDBModel.getIdInDatabase();
                Activity activity = getActivity();
                if (activity != null && activity.getCurrentFocus() != null) {
                    KeyboardUtils.hideKeyboard(activity, activity.getCurrentFocus());
                }
                Intent startTeamTrialIntent = new Intent(getActivity(), TeamTrialViaSharingFlowActivity.class);
                startTeamTrialIntent.putExtra(
                        "group_id_key",
                        groupDBModel.getIdInDatabase());
                startTeamTrialIntent.putExtra(
                        "sharing_key",
                        TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name()
                );
                startTeamTrialIntent.putExtra("editorGroupName", groupDBModel.getTitle());
                // The result comes back to onActivityResult under request code 1001.
                startActivityForResult(startTeamTrialIntent, 1001);
            }
        }
    }

    private void checkGroupShareStatus(GroupRepository groupRepository, GroupDBModel groupDBModel) {
        // The callback gets whether the group counts as shared and hands it to onShareCheckResult.
        GroupManagerAsyncWrapperKt.checkRepeatingAsync(
                groupDBModel,
                isGroupShared -> onShareCheckResult(groupRepository, groupDBModel, isGroupShared));
    }
}
