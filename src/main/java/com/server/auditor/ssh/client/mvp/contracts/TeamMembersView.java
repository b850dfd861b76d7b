/*
 * Team members screen contract: progress, messages, closing, and a member role shown with an
 * EmailInputView.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface TeamMembersView {

    void showProgress();

    void showMessage(String message);

    void close();

    void showMemberRole(EmailInputView emailInput, String role);

}
