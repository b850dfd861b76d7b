/*
 * Handles a tap on the breach-check prompt. It disables the change button, hides the strength
 * warning and suggestions and shows the progress row. It then asks the activity to check the
 * current new password, passing a HibpResultHandler that receives the numeric result. It keeps the
 * activity and the Strength that were bound when the prompt was shown, and the handler reads both.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.nulabinc.zxcvbn.Strength;
import com.server.auditor.ssh.client.ViewIds;

final class HibpCheckClickListener
        implements View.OnClickListener {

    final Strength strength;
    final ChangePasswordActivity activity;

    HibpCheckClickListener(ChangePasswordActivity changePasswordActivity, Strength strength2) {
        activity = changePasswordActivity;
        strength = strength2;
    }

    @Override
    public final void onClick(View view) {
        Button passwordChangeButton =
                (MaterialButton) activity._$_findCachedViewById(
                        ViewIds.change_password_button);
        passwordChangeButton.setEnabled(false);
        ChangePasswordActivity.resetStrengthMessages(activity);
        ChangePasswordActivity.triggerShowHibpProgress(activity);
        ChangePasswordActivity.requestPasswordStrengthCheck(activity, new HibpResultHandler(this));
    }
}
