package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/**
 * Hosts the team-trial-via-sharing flow that the group and host editors start with request code
 * 1001 and the extras "group_id_key" (-1 = no group), "editorGroupName" and "sharing_key" (a
 * SharingMode name). The flow ends with result 1002 and the shared group's id in
 * "groupIdForUpdate", or is cancelled.
 */
public class TeamTrialViaSharingFlowActivity extends AppCompatActivity {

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

    protected long groupId;
    protected String groupName;
    protected String sharingMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_trial_via_sharing_flow_activity_layout);
        Intent intent = getIntent();
        groupId = intent.getLongExtra("group_id_key", -1L);
        groupName = intent.getStringExtra("editorGroupName");
        sharingMode = intent.getStringExtra("sharing_key");
        if (sharingMode == null) {
            sharingMode = SharingMode.GROUP_SHARING.name();
        }
    }

    public void finishWithGroup(long groupId) {
        setResult(1002, new Intent().putExtra("groupIdForUpdate", groupId));
        finish();
    }

    public void cancelFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
