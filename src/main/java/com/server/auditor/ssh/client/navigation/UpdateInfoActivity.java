/*
 * Screen telling the user to update the app, with an install button and a logout button.
 * Installing opens the Google Play listing when Play services are available on the device, and
 * otherwise the download address from the site resource. If no app can open the chosen address,
 * the address is shown in a dialog. Logout asks for confirmation first and, on OK, logs out and
 * restarts to the splash screen.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;

public class UpdateInfoActivity extends TransparentStatusBarActivity {

    private void onInstallUpdateClicked(View newAppButton) {
        openUpdateLink();
    }

    private void onLogoutClicked(View newAppButton) {
        showLogoutDialog();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateInfoActivity.class);
        // If an instance is already in the task, the activities above it are removed instead of
        // stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private boolean isGooglePlayAvailable() {
        // Any result other than SUCCESS, such as missing or outdated services, leads to the web
        // address instead.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
    }

    private void openUpdateLink() {
        if (isGooglePlayAvailable()) {
            final String googlePlayLink = getString(R.string.google_play_link);
            final Uri uri = Uri.parse(googlePlayLink);
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity is checked first because startActivity throws when no app can handle
            // the intent.
            if (openLinkIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(openLinkIntent);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(googlePlayLink)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } else {
            String url = this.getResources().getString(R.string.site_android_link);
            Intent updateVersion = new Intent(Intent.ACTION_VIEW);
            updateVersion.setData(Uri.parse(url));
            if (updateVersion.resolveActivity(getPackageManager()) != null) {
                startActivity(updateVersion);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behavior, which finishes the activity.
        super.onBackPressed();
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final DialogBuilder dialogBuilder = new DialogBuilder(builder);

        dialogBuilder
                .prepareLogoutDialog()
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> onLogoutDialogClick(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onLogoutDialogClick(dialogInterface, i))
                .create()
                .show();
    }

    private void onLogoutDialogClick(DialogInterface dialogInterface, int i) {
        // Both buttons share this handler. Only the positive one logs out, and either one closes
        // the dialog.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            LogoutHelper.logoutAndRestartToSplash(UpdateInfoActivity.this);
        }
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied here and again in the superclass onCreate, both times before
        // the layout is inflated.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);

        MaterialButton installUpdateButton = findViewById(R.id.install_update_button);
        MaterialButton logoutButton = findViewById(R.id.logout_button);

        // The buttons come from the layout set just above, so setContentView must come before
        // these lookups.
        installUpdateButton.setOnClickListener(v -> onInstallUpdateClicked(v));
        logoutButton.setOnClickListener(v -> onLogoutClicked(v));
    }
}
