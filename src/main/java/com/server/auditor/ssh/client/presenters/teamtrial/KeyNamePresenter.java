/*
 * Adapts TeamMembersView calls onto an EmailInputView, mostly under other names: showProgress
 * reaches showSuccess and close reaches clearInput. Only showMemberRole stores the view, so the
 * other methods do nothing until it has run.
 */
package com.server.auditor.ssh.client.presenters.teamtrial;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.mvp.contracts.EmailInputView;
import com.server.auditor.ssh.client.mvp.contracts.TeamMembersView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class KeyNamePresenter extends ViewModel implements TeamMembersView {
    private EmailInputView view = null;

    @Override
    public void showProgress() {
        EmailInputView emailInputView = view;
        if (emailInputView != null) emailInputView.showSuccess();
    }

    @Override
    public void showMessage(String member) {
        Intrinsics.checkNotNullParameter(member, "member");
        // The button is enabled only for a non-blank value
        boolean isEmpty = member.length() == 0;
        // For "  " the length is 2 but isBlank is true, so the button stays disabled; "" is caught
        // by the length check.
        boolean isEnabled = !isEmpty && !StringsKt.isBlank(member);
        EmailInputView emailInputView = view;
        if (emailInputView != null) {
            emailInputView.setEmail(member);
            emailInputView.setButtonEnabled(isEnabled);
        }
    }

    @Override
    public void close() {
        EmailInputView emailInputView = view;
        if (emailInputView != null) emailInputView.clearInput();
    }

    @Override
    public void showMemberRole(EmailInputView emailInputView, String role) {
        Intrinsics.checkNotNullParameter(emailInputView, "emailInputView");
        Intrinsics.checkNotNullParameter(role, "role");
        // Each call replaces the stored view; no method here clears it.
        view = emailInputView;
        // Progress is hidden before the role text is shown as the name error.
        if (view != null) emailInputView.hideProgress();
        EmailInputView emailInputView1 = view;
        if (emailInputView1 != null) emailInputView1.showNameError(role);
    }
}
