/*
 * Every prompt here goes through replaceDialog, which dismisses the dialog held before, clears the
 * input and logs views, and shows the new dialog as non-cancelable. showInput and showLogs then
 * record their new EditText or TextView, so later calls such as applyCodeFromYubiKey,
 * updateConnectionLogs or showRealLetters reach the current dialog's view. They do nothing when
 * the current dialog has no such view. Message text is read from dialogInfo when a dialog is
 * built, so setDialogInfo must come before the show call.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.nfc.YubiKeyCode;

import java.util.ArrayList;

/**
 * Shows the prompts of a connection that is opening (user name, password, passphrase,
 * keyboard-interactive, yes/no, connection type, logs), one dialog at a time, and hands the answers
 * to the activity's listeners.
 */
public class KeyboardInteractiveRequestViewManager {

    private final Activity activity;
    /**
     * Supplies the action checked by isPAMYubikey and the message shown by prompts; while null,
     * prompts show an empty message.
     */
    private ConnectionDialogInfo dialogInfo;
    /**
     * The one dialog this manager replaces and dismisses; it keeps pointing at a dismissed dialog
     * until the next replacement.
     */
    private AlertDialog dialog;
    /**
     * Non-null only when the latest replaced dialog came from showInput.
     */
    private EditText input;
    /**
     * Non-null only when the latest replaced dialog came from showLogs.
     */
    private TextView logsView;

    public KeyboardInteractiveRequestViewManager(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
    }

    public void setDialogInfo(ConnectionDialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    /** A keyboard-interactive prompt asking for a code is answered by a YubiKey's PAM module. */
    public boolean isPAMYubikey() {
        // The message check ignores case, so a keyboard-interactive prompt whose message is
        // "YubiKey for user:" makes this true while its input dialog is showing.
        return dialog != null && dialog.isShowing() && input != null
                && dialogInfo != null && KeyboardInteractiveRequestActivity.ACTION_PROMPT_KEYBOARD_INTERACTIVE.equals(dialogInfo.action)
                && dialogInfo.message != null && dialogInfo.message.toLowerCase().contains("yubikey");
    }

    public boolean isConnectionLogsShown() {
        // Stays false once the logs dialog is dismissed, even though logsView itself is only
        // cleared by the next replaceDialog.
        return logsView != null && dialog != null && dialog.isShowing();
    }

    public void applyCodeFromYubiKey(String code) {
        if (input != null) {
            input.setText(code);
        }
    }

    /**
     * Labels keep the order of codes, so the index the list reports maps back through
     * codes.get(which). This list is shown without replaceDialog, so input still points at the
     * prompt underneath and the chosen code lands there.
     */
    public void showYubiKeysRecyclerView(ArrayList<YubiKeyCode> codes) {
        String[] labels = new String[codes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = codes.get(i).getLabel();
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, (d, which) -> applyCodeFromYubiKey(codes.get(which).getCode()))
                .show();
    }

    public void showPromptUsername(KeyboardInteractiveRequestActivity.ButtonClickListener<Bundle> listener) {
        // The typed name reaches the listener inside a Bundle under the key "username".
        showInput(InputType.TYPE_CLASS_TEXT, text -> {
            Bundle identity = new Bundle();
            identity.putString("username", text);
            listener.onPositiveClick(identity);
        }, listener);
    }

    public void showPromptPassword(KeyboardInteractiveRequestActivity.ButtonClickListener<String> listener) {
        // The password variation masks the typed characters; the text goes to the listener
        // unchanged.
        showInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, listener::onPositiveClick, listener);
    }

    public void showPromptPassphrase(KeyboardInteractiveRequestActivity.ButtonClickListener<String> listener) {
        showPromptPassword(listener);
    }

    public void showKeyboardInteractive(KeyboardInteractiveRequestActivity.ButtonClickListener<String> listener) {
        showPromptPassword(listener);
    }

    public void showPromptYesNo(KeyboardInteractiveRequestActivity.ButtonClickListener<Void> listener) {
        replaceDialog(new AlertDialog.Builder(activity)
                .setMessage(message())
                .setPositiveButton(R.string.ok, (d, w) -> listener.onPositiveClick(null))
                .setNegativeButton(R.string.cancel, (d, w) -> listener.onNegativeClick()));
    }

    public void showConnectionType(View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // ids and names pair by index, and the shared listener tells the choice apart by the
        // clicked view's id.
        int[] ids = {R.id.ssh_layout, R.id.mosh_layout, R.id.telnet_layout};
        String[] names = {"SSH", "Mosh", "Telnet"};
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(activity);
            item.setId(ids[i]);
            item.setText(names[i]);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(listener);
            layout.addView(item);
        }
        replaceDialog(new AlertDialog.Builder(activity).setView(layout));
    }

    public void showProgress(KeyboardInteractiveRequestActivity.ButtonClickListener<Void> cancelListener) {
        showLogs(cancelListener);
    }

    public void showConnectionLogs(KeyboardInteractiveRequestActivity.ButtonClickListener<Void> cancelListener) {
        showLogs(cancelListener);
    }

    public void showErrorLogs(KeyboardInteractiveRequestActivity.ButtonClickListener<Void> listener) {
        replaceDialog(new AlertDialog.Builder(activity)
                .setMessage(message())
                .setPositiveButton(R.string.ok, (d, w) -> listener.onPositiveClick(null)));
    }

    public void updateConnectionLogs(String logs) {
        if (logsView != null) {
            logsView.setText(logs);
        }
    }

    public void showConnected() {
        // Shows only if the current dialog is a logs dialog; otherwise updateConnectionLogs finds
        // no view.
        updateConnectionLogs(activity.getString(R.string.connection_established));
    }

    /** Drops the cancel action of the dialog shown, before a choice replaces it. */
    public void dismissCancelListener() {
        // The cancel listener is removed before the dismiss, so no cancel callback set on this
        // dialog can run after it is closed.
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
        }
    }

    public void showRealLetters() {
        if (input != null) {
            // Switching to the visible variation keeps the typed text and only changes how it is
            // drawn; stayPointsInsteadLetters switches back to masking.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    public void stayPointsInsteadLetters() {
        if (input != null) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void hideKeyboard(boolean canceled, boolean isTerminalSession) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // With no focused view there is no window token to pass, so the keyboard step is skipped.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Lets showInput hand the typed text on without knowing the listener's type: usernames wrap it
     * in a Bundle, passwords pass it straight.
     */
    private interface TextAnswer {
        void onText(String text);
    }

    private void showInput(int inputType, TextAnswer answer, KeyboardInteractiveRequestActivity.ButtonClickListener<?> listener) {
        EditText editText = new EditText(activity);
        editText.setInputType(inputType);
        replaceDialog(new AlertDialog.Builder(activity)
                .setMessage(message())
                .setView(editText)
                .setPositiveButton(R.string.ok, (d, w) -> answer.onText(editText.getText().toString()))
                .setNegativeButton(R.string.cancel, (d, w) -> listener.onNegativeClick()));
        // Must come after replaceDialog, which sets input to null; in the reverse order the new
        // field would be lost.
        input = editText;
    }

    private void showLogs(KeyboardInteractiveRequestActivity.ButtonClickListener<Void> cancelListener) {
        TextView view = new TextView(activity);
        view.setPadding(48, 32, 48, 32);
        replaceDialog(new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.cancel, (d, w) -> cancelListener.onNegativeClick()));
        // Assigned after replaceDialog for the same reason: replaceDialog clears logsView.
        logsView = view;
    }

    private String message() {
        return dialogInfo != null ? dialogInfo.message : "";
    }

    private void replaceDialog(AlertDialog.Builder builder) {
        if (dialog != null) {
            dialog.dismiss();
        }
        input = null;
        logsView = null;
        // Non-cancelable means back presses and outside touches leave the dialog open, so it
        // closes only through its buttons or this class.
        dialog = builder.setCancelable(false).show();
    }
}
