/*
 * Shows a blocking screen for an expired team subscription. Each onResume reads the team-owner
 * flag from shared preferences and the owner, username and team name from secure storage, then
 * fills in the message and wires the buttons. Logout asks for confirmation first. The action
 * button opens the billing page in a browser for owners and starts an email to the owner for
 * members. Back closes the whole task affinity, so the user cannot return to earlier screens.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;

import java.nio.charset.Charset;
import java.util.HashMap;

import kotlin.text.Charsets;

public final class TeamSubscriptionExpiredActivity extends TransparentStatusBarActivity {
    /**
     * Created on first lookup and filled as views are found.
     */
    private HashMap<Integer, View> _$_findViewCache;

    private void setupLogoutAndAction(
            boolean isTeamOwner,
            String teamOwner,
            String username,
            String teamName
    ) {
        ((MaterialButton) _$_findCachedViewById(ViewIds.logout_button)).setOnClickListener(view -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            new DialogBuilder(dialogBuilder).prepareLogoutDialog()
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Logout runs only from the confirm button, after the dialog built by
                            // prepareLogoutDialog.
                            LogoutHelper.logout(this);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        });
        // The owner flag decides both the button label and what a tap does.
        if (isTeamOwner) {
            ((MaterialButton) _$_findCachedViewById(ViewIds.action_button))
                    .setText(R.string.team_subscription_expired_admin_button);
            ((MaterialButton) _$_findCachedViewById(ViewIds.action_button)).setOnClickListener(view -> {
                // The billing address is formatted from a string resource, with a base address and
                // the owner's email as arguments.
                String url = getString(
                        R.string.billing_address_with_email,
                        "https://account.service.example/",
                        teamOwner
                );
                Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
                openBrowserIntent.setData(Uri.parse(url));
                // Same browser check as elsewhere: with no handler, a dialog shows the URL text
                // instead of throwing.
                if (openBrowserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(openBrowserIntent);
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                            .setTitle(R.string.message_could_not_open_browser)
                            .setMessage(url)
                            .setPositiveButton(android.R.string.ok, null);
                    dialogBuilder.show();
                }
            });
        } else {
            ((MaterialButton) _$_findCachedViewById(ViewIds.action_button))
                    .setText(R.string.team_subscription_expired_member_button);
            ((MaterialButton) _$_findCachedViewById(ViewIds.action_button)).setOnClickListener(view -> {
                // ACTION_SENDTO with a mailto: URI limits handlers to email apps; an empty owner
                // gives a mailto: with no recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + teamOwner));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ErrorLogger.report(e);
                }
            });
        }
    }

    private void showExpiredMessage(boolean isTeamOwner, String teamName) {
        // Owners get a fixed admin message, and members get the member text formatted with the
        // team name.
        if (isTeamOwner) {
            TextView messageView = (TextView) _$_findCachedViewById(ViewIds.team_subscription_expired_message);
            messageView.setText(getString(R.string.team_subscription_expired_admin_message));
        } else {
            TextView messageView = (TextView) _$_findCachedViewById(ViewIds.team_subscription_expired_message);
            messageView.setText(getString(
                    R.string.team_subscription_expired_member_message,
                    teamName
            ));
        }
    }

    private void lockPortraitOnPhones() {
        // Phones are locked to portrait, while tablets keep their normal rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this and the activities below it in the task that share its
        // affinity, so back leaves the app instead of returning behind this screen.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and before the layout is inflated.
        lockPortraitOnPhones();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_subscription_expired_activity_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TermiusStorage teamStorage = TermiusStorage.getInstance();
        SharedPreferences sharedPreferences = teamStorage.getSharedPreferences();
        boolean isTeamOwner =
                sharedPreferences.getBoolean("key_is_team_owner", false);
        Charset charset = Charsets.UTF_8;
        // Stored values are byte arrays, decoded here as UTF-8; the empty array is passed as the
        // fallback argument.
        String teamOwner =
                new String(
                        teamStorage.getSecureStorage().getBytes(
                                "7465616D5F696E666F5F6F776E6572",
                                new byte[0]
                        ),
                        charset
                );
        String username = new String(
                teamStorage.getSecureStorage().getBytes(
                        "6170695F757365726E616D65",
                        new byte[0]
                ),
                charset
        );
        String teamName =
                new String(
                        teamStorage.getSecureStorage().getBytes(
                                "7465616D5F696E666F5F6E616D65",
                                new byte[0]
                        ),
                        charset
                );
        // Runs after setContentView from onCreate, so the cached lookups find the views.
        showExpiredMessage(isTeamOwner, teamName);
        setupLogoutAndAction(isTeamOwner, teamOwner, username, teamName);
    }

    @Override
    protected int getStatusBarColor() {
        return 1;
    }

    /**
     * Each id is looked up once and reused; a null result counts as a miss and is looked up again
     * on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
