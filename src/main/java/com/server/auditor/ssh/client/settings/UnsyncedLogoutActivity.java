/*
 * Asks the user whether to log out with data not yet synced. The logout button starts the backend
 * logout only when the launching intent names the logout action, then closes the screen. The
 * cancel button returns OK with a scrollToTop flag, so the caller can scroll back to its sync
 * controls.
 */
package com.server.auditor.ssh.client.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;

/**
 * Asked before a logout that would drop data not yet synced: the user logs out anyway, or goes
 * back to the profile (scrolled to its sync controls) to sync first.
 */
public class UnsyncedLogoutActivity extends AppCompatActivity {

    /**
     * Callers put ACTION_LOGOUT under this key; with any other value, or none, the logout button
     * only closes the screen.
     */
    public static final String EXTRA_ACTION_KEY = "extra_action";
    public static final String ACTION_LOGOUT = "action_logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsynced_logout_activity);
        findViewById(R.id.logout_button).setOnClickListener(v -> {
            // The profile's own logout path: the backend logout, whose result the profile acts on.
            if (ACTION_LOGOUT.equals(getIntent().getStringExtra(EXTRA_ACTION_KEY))) {
                SAFactory.getInstance().getSyncServiceHelper().startExperimentalLogout();
            }
            // No result is set here, so the caller gets the platform's cancelled result code.
            finish();
        });
        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            // The caller reads "scrollToTop" from this data to scroll the profile back to its top.
            setResult(RESULT_OK, new Intent().putExtra("scrollToTop", true));
            finish();
        });
    }
}
