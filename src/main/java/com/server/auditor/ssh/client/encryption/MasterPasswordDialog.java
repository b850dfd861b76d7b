/*
 * Builds a master-password prompt in a full-screen or a compact layout, chosen by a TermiusStorage
 * setting, and wires its unlock and logout buttons. The constructor must run before
 * showLoginDialog, which uses the dialog the constructor creates. Unlock hands a non-empty
 * password to the ResultCallback and keeps a shared progress dialog up. Logout runs LogoutHelper,
 * notifies the callback and closes the prompt. showErrorDialog shows a fresh error dialog whose OK
 * button brings the prompt back, and the full-screen layout also shows counts of local records
 * gathered into a bulk model.
 */
package com.server.auditor.ssh.client.encryption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.callbacks.NoArgCallback;
import com.server.auditor.ssh.client.encryption.interfaces.ResultCallback;
import com.server.auditor.ssh.client.synchronization.BulkModelCreator;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder;

import java.util.ArrayList;

/**
 * Drives the master-password prompt: the dialog is built on construction, the listener receives
 * entered passwords, and progress shows until the caller hides it.
 */
public class MasterPasswordDialog {
    /**
     * One progress dialog reused for the object's whole life. Unlock shows it; hideProgress,
     * dismissAll, showLoginDialog and logout close it.
     */
    private final ProgressDialogBuilder progressDialog;
    /**
     * Set once by the constructor; showLoginDialog assumes it is non-null.
     */
    private AlertDialog masterPasswordDialog;
    /**
     * Replaced on every showErrorDialog call.
     */
    private AlertDialog errorDialog;
    /**
     * Kept for inflating layouts, showing toasts, and building the error dialog later.
     */
    private Context context;
    /**
     * May stay null. Both button handlers check it before calling, so clicks still clear the field
     * and run their other steps without it.
     */
    private ResultCallback listener;

    public MasterPasswordDialog(Context context, String errorMessage) {
        this.context = context;
        progressDialog = new ProgressDialogBuilder(context.getResources().getString(R.string.progressdialog_login));
        // A dim amount of 1.0 fully darkens whatever is behind the progress dialog.
        progressDialog.setDimAmount(1.0f);

        // Only builds the dialog; showLoginDialog displays it and relies on masterPasswordDialog
        // being set here.
        showMasterPasswordDialog(context, errorMessage);
    }

    /**
     * Lists local items at risk, e.g. counts 3 hosts and 1 key give "3 hosts, 1 keys, Autocomplete
     * suggestions". Zero counts are skipped; the final phrase is always appended.
     */
    private String buildLostDataSummary() {
        // Built by appending, so the order of the lists below is the order shown.
        String summary = "";
        SharedPreferences pref = TermiusStorage.getInstance().getPreferences();
        // Empty when no bulk sync has been recorded yet.
        String times = pref.getString("Last Synced Time for bulk", "");
        SAFactory safactory = SAFactory.getInstance();

        BulkModelCreator bulkModelCreator = new BulkModelCreator();

        BulkModel bulkModel;
        try {
            // The stored time string is passed straight through, even when it is empty.
            bulkModel = bulkModelCreator.getBulkModel(
                    false,
                    safactory,
                    times
            );
        } catch (IllegalAccessException exception) {
            LogUtils.INSTANCE.logException(exception);
            // On failure the whole summary is replaced by a generic error text.
            return TermiusApplication.getTermiusAppContext().getString(R.string.unexpected_error);
        }

        // Names and counts are paired by index, so both lists must keep the same order and length.
        ArrayList<String> entitiesNames = new ArrayList<>();
        // Each fragment starts with a space so that it reads naturally after the number.
        entitiesNames.add(" groups, ");
        entitiesNames.add(" hosts, ");
        entitiesNames.add(" known hosts, ");
        entitiesNames.add(" port knocking rules, ");
        entitiesNames.add(" snippets, ");
        entitiesNames.add(" rules, ");
        entitiesNames.add(" proxies, ");
        entitiesNames.add(" ssh configs, ");
        entitiesNames.add(" identities, ");
        entitiesNames.add(" keys, ");
        entitiesNames.add(" tags, ");
        entitiesNames.add(" telnet configs, ");

        ArrayList<Integer> entitiesCounts = new ArrayList<>();
        entitiesCounts.add(bulkModel.groups.size());
        entitiesCounts.add(bulkModel.hosts.size());
        entitiesCounts.add(bulkModel.knownHosts.size());
        entitiesCounts.add(bulkModel.mPortKnockingBulks.size());
        entitiesCounts.add(bulkModel.mSnippetBulks.size());
        entitiesCounts.add(bulkModel.pfRules.size());
        entitiesCounts.add(bulkModel.proxies.size());
        entitiesCounts.add(bulkModel.sshConfigs.size());
        entitiesCounts.add(bulkModel.sshIdentities.size());
        entitiesCounts.add(bulkModel.sshKeys.size());
        entitiesCounts.add(bulkModel.tags.size());
        entitiesCounts.add(bulkModel.telnetConfigs.size());

        // Each kept entry is the count followed by its fragment, which carries its own spaces and
        // comma; for example, 2 groups gives "2 groups, ".
        for (int i = 0; i < entitiesCounts.size(); i++)
            if (entitiesCounts.get(i) != 0)
                summary = summary.concat(entitiesCounts.get(i) + entitiesNames.get(i));

        // With every count at zero, the text is just this phrase, with no leading separator.
        summary = summary.concat("Autocomplete suggestions");
        return summary;
    }

    /**
     * Called after show() for both the prompt and the error dialog. A dialog without a window is
     * left untouched.
     */
    private void configureDialogWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // dimAmount has effect only together with FLAG_DIM_BEHIND, added below.
            layoutParams.dimAmount = 1.0f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Clearing these flags lets the dialog take focus and bring up the soft keyboard for
            // password entry.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Creates and wires the dialog but never shows it; showing is left to showLoginDialog.
     */
    private void showMasterPasswordDialog(final Context context, final String encryptError) {
        View dialogView;
        AlertDialog.Builder alertDialogBuilder;

        // The same setting is checked again below to find views; both checks must agree with the
        // layout inflated here.
        if (TermiusStorage.getInstance().useFullScreenMasterPassword()) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.layout_master_password_screen, null);
            // The full-screen variant uses a light device theme without an action bar instead of
            // the default dialog theme.
            alertDialogBuilder = new AlertDialog.Builder(context,
                    android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        } else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.master_password_dialog_request, null);
            alertDialogBuilder = new AlertDialog.Builder(context);
        }

        alertDialogBuilder.setView(dialogView);
        // Not cancelable, so the user must either unlock or log out.
        alertDialogBuilder.setCancelable(false);
        // Created here so that the title, message and button listeners below can be set before
        // anything is shown.
        masterPasswordDialog = alertDialogBuilder.create();

        MaterialEditText passwordEditText;
        Button buttonOk;
        Button buttonLogout;

        if (TermiusStorage.getInstance().useFullScreenMasterPassword()) {
            // Filled at build time, so the counts reflect the database when this object was
            // constructed, not when the prompt appears.
            TextView lostData = dialogView.findViewById(R.id.lost_data_value);
            lostData.setText(buildLostDataSummary());
            TextInputLayout emailContainer = dialogView.findViewById(R.id.email_text_input_layout);
            TextInputLayout passwordContainer = dialogView.findViewById(R.id.password_text_input_layout);
            // getEditText may return null, which the API key check below handles.
            EditText email = emailContainer.getEditText();
            // The password field is looked up inside its container, not across the whole layout.
            passwordEditText = passwordContainer.findViewById(R.id.editForPassword);

            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            // Fills in and locks the account name; skipped without an API key or when the
            // container holds no edit text.
            if (apiKey != null && email != null) {
                email.setText(apiKey.getUsername());
                email.setFocusable(false);
            }
            buttonOk = dialogView.findViewById(R.id.unlock_button);
            buttonLogout = dialogView.findViewById(R.id.logout_button);
        } else {
            // The title and message are set on the already created dialog, so they apply only in
            // the compact layout.
            masterPasswordDialog.setTitle(R.string.request_password);
            masterPasswordDialog.setMessage(context.getResources().getString(R.string.set_changed_password));
            passwordEditText = dialogView.findViewById(R.id.editForPassword);
            passwordEditText.setHint(R.string.master_password_hint);

            // The error text appears only in the compact dialog, not the full-screen one.
            if (encryptError != null)
                passwordEditText.setError(encryptError);
            buttonOk = dialogView.findViewById(R.id.buttonOk);
            buttonLogout = dialogView.findViewById(R.id.buttonLogout);
        }

        // Logout closes the password dialog and any progress still showing.
        bindButtons(buttonOk, buttonLogout, passwordEditText, () -> dismissMasterPasswordDialog());
    }

    /**
     * Only builds the dialog; showErrorDialog shows it.
     */
    private void createErrorDialog(final String encryptError) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        errorDialog = alertDialogBuilder.create();
        errorDialog.setMessage(encryptError);

        // Confirming the error reopens the password prompt.
        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The error dialog closes before the prompt is shown again.
                errorDialog.cancel();
                showLoginDialog(encryptError);
            }
        });
    }

    /**
     * Serves as the logout callback. It closes the prompt and the progress dialog if that is still
     * up, and leaves errorDialog alone.
     */
    private void dismissMasterPasswordDialog() {
        masterPasswordDialog.dismiss();
        masterPasswordDialog.cancel();
        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
    }

    /**
     * A non-empty password goes to the listener, progress stays until hideProgress or dismissAll,
     * and the field is cleared. Empty input re-shows the prompt with a toast.
     */
    private void onUnlockClicked(EditText masterPassword, View v) {
        // TextUtils.isEmpty treats only null and "" as empty, so a password of only spaces, such
        // as "  ", still counts and is sent.
        if (!TextUtils.isEmpty(masterPassword.getText())) {
            String password = masterPassword.getText().toString();
            if (listener != null) {
                listener.onFailure(password);
            }
            // Guarded so that repeated taps do not show the progress dialog twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show(context);
            }
            // Cleared after the hand-off, so the field is empty for the next try.
            masterPassword.setText(null);
        } else {
            // The prompt is usually already showing here, so this mostly closes any progress; the
            // preference flag and the analytics event are not repeated.
            showLoginDialog(null);
            // The toast appears whether or not the prompt was shown again.
            Toast.makeText(context, R.string.toast_connection_failed_by_password, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The field is cleared and logout runs before the listener is told and the callback closes the
     * dialog.
     */
    private void onLogoutClicked(EditText masterPassword, NoArgCallback callback, View v) {
        // Emptied first, so the field is blank before logout and the listener run.
        masterPassword.setText("");
        LogoutHelper.logout(context);
        if (listener != null) {
            listener.onSuccess();
        }
        // In this class the callback is dismissMasterPasswordDialog, bound in
        // showMasterPasswordDialog.
        callback.call();
    }

    /**
     * For the caller to use once it has handled a password passed on by unlock. It does nothing
     * when progress is not showing.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Tolerates a password dialog that was never built.
     */
    public void dismissAll() {
        // Closes progress first, then the prompt; errorDialog is left as it is.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (masterPasswordDialog != null) {
            masterPasswordDialog.dismiss();
        }
    }

    /**
     * Public, so a caller can rebind. Each lambda captures the given field, and calling this again
     * replaces both listeners.
     */
    public void bindButtons(Button okButton,
                            Button logoutButton,
                            EditText masterPassword,
                            NoArgCallback onLogout) {
        okButton.setOnClickListener((v) -> onUnlockClicked(masterPassword, v));
        logoutButton.setOnClickListener((v) -> onLogoutClicked(masterPassword, onLogout, v));
    }

    /**
     * Read at click time, so it can be set at any point before the first button press.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void showLoginDialog(String errorMessage) {
        // Any progress from an earlier unlock closes whenever the prompt is requested again, even
        // if the prompt is already showing.
        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
        // The preference flag and analytics event are sent only when the dialog is not yet
        // showing, so repeated calls do not repeat them.
        if (!masterPasswordDialog.isShowing()) {
            // apply() writes to disk in the background, but the new value is visible in memory at
            // once.
            TermiusStorage.getInstance().getPreferences()
                    .edit()
                    .putBoolean("unauthorized_request", true)
                    .apply();
            masterPasswordDialog.show();
            AnalyticsTracker.getInstance().sendMasterPasswordRequestedEvent();
            // Applied after show(), so window flags set while the dialog is created are
            // overridden.
            configureDialogWindow(masterPasswordDialog);
        }
    }

    public void showErrorDialog(final String errorMessage) {
        // A fresh error dialog is built on every call.
        errorDialog = null;
        createErrorDialog(errorMessage);
        errorDialog.show();
        // getButton returns null until the dialog is shown, so the colour is set after show().
        errorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeUtils.getColorFromAttr(context, R.attr.colorAccent));
        // Styled after show(), like the prompt, so the dim and focus flags replace the window
        // defaults.
        configureDialogWindow(errorDialog);
    }
}
