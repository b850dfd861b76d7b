/*
 * Runs the team-trial-via-sharing flow inside one activity. It reads the starting extras once,
 * hands them to the activity-scoped TeamTrialViaSharingPresenter, and then acts only through
 * NavigationCallbacks. It swaps the fragment in its container whenever the presenter asks for a
 * screen, and finishes with a result when the flow ends or is cancelled. Fragments read their
 * inputs from Bundles built here from the presenter's current values.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/**
 * Hosts the team-trial-via-sharing flow that the group and host editors start with request code
 * 1001 and the extras "group_id_key" (-1 = no group), "editorGroupName" and "sharing_key" (a
 * SharingMode name). The flow ends with result 1002 and the shared group's id in
 * "groupIdForUpdate", or is cancelled. The activity-scoped TeamTrialViaSharingPresenter drives the
 * steps; each step shows its screen here.
 */
public class TeamTrialViaSharingFlowActivity extends AppCompatActivity
        implements NavigationPresenter.NavigationCallbacks {

    /**
     * Passed in as the constant's name under "sharing_key"; a missing extra becomes GROUP_SHARING.
     */
    public enum SharingMode {
        GROUP_SHARING,
        HOST_SHARING_HAS_TEAM,
        HOST_SHARING_WITHOUT_TEAM
    }

    /** The server request that the setting-up step runs next or retries. */
    public enum PendingRequest {
        NONE,
        REQUEST_LOGIN,
        REQUEST_REGISTRATION,
        REQUEST_TEAM_CREATION,
        REQUEST_SHARING
    }

    private TeamTrialViaSharingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created afterwards take it.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_trial_via_sharing_flow_activity_layout);
        presenter = new ViewModelProvider(this).get(TeamTrialViaSharingPresenter.class);
        // Runs only on a first start. After recreation, the ViewModel keeps the presenter and the
        // fragment manager restores the shown fragment, so the presenter is not started a second
        // time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String groupName = intent.getStringExtra("editorGroupName");
            String sharingMode = intent.getStringExtra("sharing_key");
            presenter.start(this, intent.getLongExtra("group_id_key", -1L),
                    sharingMode != null ? sharingMode : SharingMode.GROUP_SHARING.name(),
                    groupName != null ? groupName : "");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity by itself; finish
        // is called only from cancelFlow and finishWithGroup.
        presenter.goBack();
    }

    private void show(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        // replace drops whatever fragment the container held, so no fragment back stack builds up.
        // commit runs asynchronously and, as with any commit, must happen before the activity
        // saves its state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * A fresh Bundle is built on each call, so keys that one caller adds do not leak into another
     * screen's arguments.
     */
    private Bundle teamNameArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("teamNameKey", presenter.getTeamName());
        return arguments;
    }

    @Override
    public void showTeamNaming() {
        show(new TeamTrialOnboardingFragment(), null);
    }

    @Override
    public void showSignedIn() {
        show(new CreateTeamWithExistingAccountFragment(), teamNameArguments());
    }

    @Override
    public void showSignUp() {
        show(new CreateTeamWithNewAccountFragment(), teamNameArguments());
    }

    @Override
    public void showCreateGroup() {
        show(new ShareHostWithoutGroupFragment(), null);
    }

    @Override
    public void showShareGroup() {
        Bundle arguments = new Bundle();
        arguments.putLong("sharingGroupId", presenter.getGroupId());
        // ShareHostWithinGroupFragment reads these two keys, falling back to -1 and an empty name
        // when they are missing.
        arguments.putString("editorGroupName", presenter.getTeamNameValue());
        show(new ShareHostWithinGroupFragment(), arguments);
    }

    @Override
    public void showGroupCreated() {
        Bundle arguments = teamNameArguments();
        arguments.putLong("sharingGroupId", presenter.getGroupId());
        arguments.putString("accountEmailKey", presenter.getEmail());
        arguments.putString("accountPasswordKey", presenter.getPassword());
        show(new TeamTrialViaSharingSettingUpFragment(), arguments);
    }

    @Override
    public void showInvitation() {
        Bundle arguments = teamNameArguments();
        arguments.putLong("sharingGroupId", presenter.getGroupId());
        show(new TeamTrialViaSharingTeamSuccessfullyCreatedFragment(), arguments);
    }

    @Override
    public void onNavigateBack() {
        presenter.goBack();
    }

    @Override
    public void finishWithGroup(long groupId) {
        // The result code is 1002 rather than RESULT_OK, so the caller must test for 1002 before
        // reading "groupIdForUpdate".
        setResult(1002, new Intent().putExtra("groupIdForUpdate", groupId));
        finish();
    }

    @Override
    public void cancelFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
