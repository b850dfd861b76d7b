/*
 * Hosts one team-key screen, chosen by the launching intent's action. One action shows member key
 * confirmation and the other shows owner key management, each put in the container by a replace
 * transaction.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;

public final class TeamPublicKeyManagementActivity extends TransparentStatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_key_management_activity);

        Intent intent = getIntent();
        String action = intent.getAction();
        // With no action the container stays empty, as it does for any action matching neither
        // case.
        if (action == null) {
            return;
        }
        // Hash codes are compared first; the equals check inside each case keeps a different
        // string with the same hash from matching.
        switch (action.hashCode()) {
            case -867628774:
                if (action.equals("member_key_confirmation")) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new MemberKeyConfirmationFragment());
                    transaction.commit();
                }
                break;
            case 409283887:
                if (action.equals("owner_key_management")) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new TeamKeyManagementFragment());
                    transaction.commit();
                }
                break;
        }
    }
}
