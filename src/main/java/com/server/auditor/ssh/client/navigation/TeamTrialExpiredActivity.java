/*
 * Shows a blocking screen for an expired team trial, set up once in onCreate. It wires logout
 * behind a confirmation dialog and a billing button that opens the owner's billing page in a
 * browser. It builds a message with the team name in bold, read from secure storage. It also
 * watches a restart LiveData and relaunches the splash screen when that emits true. Back closes
 * the whole task affinity.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;

import java.nio.charset.Charset;
import java.util.HashMap;

import kotlin.text.Charsets;

public final class TeamTrialExpiredActivity extends TransparentStatusBarActivity {
    private HashMap<Integer, View> _$_findViewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the cached view lookups below, which rely on the inflated layout.
        setContentView(R.layout.team_trial_expired_activity_layout);
        ((MaterialButton) _$_findCachedViewById(ViewIds.logout_button)).setOnClickListener(view -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            new DialogBuilder(dialogBuilder).prepareLogoutDialog()
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // Logout runs only from the confirm button of the dialog built by
                        // prepareLogoutDialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LogoutHelper.logout(this);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        });
        TermiusStorage teamStorage = TermiusStorage.getInstance();
        Charset charset = Charsets.UTF_8;
        // Both values are byte arrays decoded as UTF-8 and captured by the listeners and the
        // message below.
        String teamName =
                new String(
                        teamStorage.getSecureStorage().getBytes(
                                "7465616D5F696E666F5F6E616D65",
                                new byte[0]
                        ),
                        charset
                );
        String teamOwner =
                new String(
                        teamStorage.getSecureStorage().getBytes(
                                "7465616D5F696E666F5F6F776E6572",
                                new byte[0]
                        ),
                        charset
                );
        ((MaterialButton) _$_findCachedViewById(ViewIds.open_billing_button)).setOnClickListener(view -> {
            String url = getString(
                    R.string.billing_address_with_email,
                    "https://account.service.example/",
                    teamOwner
            );
            Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
            openBrowserIntent.setData(Uri.parse(url));
            // With no browser to handle the URL, the dialog shows the URL text instead of throwing
            // ActivityNotFoundException.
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
        SpannableStringBuilder message =
                new SpannableStringBuilder(getString(R.string.team_trial_expired_message_part1));
        // The span covers the characters just appended. For example, part one of 9 chars plus " "
        // gives length 10, a 3-char name brings it to 13, so bold covers 10 to 13.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended afterwards unbolded.
        message.append(" ").append(teamName).setSpan(
                new StyleSpan(Typeface.BOLD),
                message.length() - teamName.length(),
                message.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Part two follows after a separating space, outside the bold span.
        message.append(" ")
                .append(getString(R.string.team_trial_expired_message_part2));
        ((AppCompatTextView) _$_findCachedViewById(ViewIds.message))
                .setText(message, TextView.BufferType.SPANNABLE);
        TermiusStorage teamStorage1 = TermiusStorage.getInstance();
        // The observer follows this activity's lifecycle. Only Boolean.TRUE triggers a restart,
        // while null and false are ignored.
        teamStorage1.getRestartAppLiveData().observe(this, isFeatureEnabled -> {
            if (Boolean.TRUE.equals(isFeatureEnabled)) {
                Intent intent =
                        new Intent(TeamTrialExpiredActivity.this, SplashScreenActivity.class);
                // CLEAR_TOP removes activities above an existing splash instance in the task, and
                // finish() then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this and the activities below it that share its affinity, so back exits instead
        // of returning to earlier screens.
        finishAffinity();
    }

    /**
     * Each id is looked up once and reused; a null result counts as a miss and is looked up again
     * next time.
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
