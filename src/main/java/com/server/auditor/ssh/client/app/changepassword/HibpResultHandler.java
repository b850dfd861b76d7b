/*
 * Applies the result of a breach check started by HibpCheckClickListener to the activity's views,
 * reaching them through the listener's activity field. Every outcome hides the prompt and the
 * progress row. A positive count marks the password as breached, zeroes the stored Strength's
 * score and disables the change button. Zero reports the password as not found and enables the
 * button. A negative value brings back the prompt with an error message and also enables the
 * button. The Function1 entry point unboxes the numeric result and forwards it to applyHibpResult.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HibpResultHandler
        extends Lambda
        implements Function1 {

    /**
     * The click listener that started the check; its activity and Strength are the ones updated
     * here.
     */
    final HibpCheckClickListener listener;

    HibpResultHandler(HibpCheckClickListener hibpCheckClickListener) {
        super(1);
        this.listener = hibpCheckClickListener;
    }

    // A positive result means the password was found in breaches, zero means it was not, negative means the check failed.
    public final void applyHibpResult(final int ret) {
        // These steps run for every result: the prompt and progress row are hidden, and the info
        // link is shown with a listener that opens the explanation page.
        TextView whoPwnedPasswordsCheck =
                (AppCompatTextView) listener.activity._$_findCachedViewById(
                        ViewIds.check_password_hibp_events);
        whoPwnedPasswordsCheck.setVisibility(View.GONE);
        LinearLayout checkHibpPlaceHolder =
                (LinearLayout) listener.activity._$_findCachedViewById(
                        ViewIds.hibp_checking_progress);
        checkHibpPlaceHolder.setVisibility(View.GONE);
        TextView whoPwnedPasswordsInfo =
                (AppCompatTextView) listener.activity._$_findCachedViewById(
                        ViewIds.hibp_info);
        whoPwnedPasswordsInfo.setVisibility(View.VISIBLE);
        TextView whoPwnedPasswordsInfo2 =
                (AppCompatTextView) listener.activity._$_findCachedViewById(
                        ViewIds.hibp_info);
        whoPwnedPasswordsInfo2.setOnClickListener(
                new OpenHibpInfoClickListener(this));
        // For example, a result of 12 takes the breached branch, 0 the not-found branch, and -1
        // the failure branch.
        boolean isPwned = ret > 0;
        if (isPwned) {
            TextView strength_suggestion1 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            // Both suggestion views are cleared and hidden, so only the breached warning remains.
            strength_suggestion1.setText("");
            TextView strength_suggestion12 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion12.setVisibility(View.GONE);
            TextView strength_suggestion2 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion2.setText("");
            TextView strength_suggestion22 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion22.setVisibility(View.GONE);
            TextView strength_warning =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning.setText(listener.activity.getString(R.string.password_was_breached_message));
            TextView strength_warning2 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning2.setVisibility(View.VISIBLE);
            // Setting score 0 changes the Strength held by the listener, so the bar redraws at its
            // lowest level; the button stays disabled until the observer receives a new Strength
            // scoring 3 or more.
            listener.strength.setScore(0);
            ((PasswordStrengthBar) listener.activity._$_findCachedViewById(
                    ViewIds.password_strength_bar)).setStrength(listener.strength);
            Button passwordChangeButton =
                    (MaterialButton) listener.activity._$_findCachedViewById(
                            ViewIds.change_password_button);
            passwordChangeButton.setEnabled(false);
            // Records YES with AnalyticsTracker; the not-found branch records NO and the failure
            // branch records nothing.
            AnalyticsTracker.getInstance().trackLeakedPasswordCheck(AvoTracker.LeakedOption.YES);
        } else if (ret == 0) {
            TextView strength_warning3 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning3.setText("");
            TextView strength_warning4 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning4.setVisibility(View.GONE);
            TextView strength_suggestion13 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            // The not-found message goes into the first suggestion view, not the warning view.
            strength_suggestion13.setText(listener.activity.getString(R.string.password_is_not_pwned_message));
            TextView strength_suggestion14 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion14.setVisibility(View.VISIBLE);
            TextView strength_suggestion23 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion23.setText("");
            TextView strength_suggestion24 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion24.setVisibility(View.GONE);
            Button passwordChangeButton3 =
                    (MaterialButton) listener.activity._$_findCachedViewById(
                            ViewIds.change_password_button);
            passwordChangeButton3.setEnabled(true);
            AnalyticsTracker.getInstance().trackLeakedPasswordCheck(AvoTracker.LeakedOption.NO);
        } else {
            // Rebinds the prompt with the same Strength so the check can be run again; the info
            // link shown above is hidden further down.
            ChangePasswordActivity.promptHibpCheck(listener.activity, listener.strength);
            TextView strength_warning5 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning5.setText(listener.activity.getString(R.string.hibp_checking_something_went_wrong));
            TextView strength_warning6 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_warning);
            strength_warning6.setVisibility(View.VISIBLE);
            TextView strength_suggestion15 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion15.setText("");
            TextView strength_suggestion16 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion16.setVisibility(View.GONE);
            TextView strength_suggestion25 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion25.setText("");
            TextView strength_suggestion26 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.password_strength_suggestion2);
            strength_suggestion26.setVisibility(View.GONE);
            TextView whoPwnedPasswordsInfo3 =
                    (AppCompatTextView) listener.activity._$_findCachedViewById(
                            ViewIds.hibp_info);
            whoPwnedPasswordsInfo3.setVisibility(View.GONE);
            Button passwordChangeButton2 =
                    (MaterialButton) listener.activity._$_findCachedViewById(
                            ViewIds.change_password_button);
            // The button is enabled after a failed check, so the error does not block submission.
            passwordChangeButton2.setEnabled(true);
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Any Number is accepted and reduced to its int value; Unit is returned as Function1
        // requires.
        applyHibpResult(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}
