/*
 * Keeps the current and the new password typed on the change-password screen in a ViewModel, so
 * the values outlive configuration changes; both start as empty strings and are annotated
 * not-null.
 */
package com.server.auditor.ssh.client.app.changepassword;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class ChangePasswordViewModel extends ViewModel {
    @NotNull
    private String password = "";
    @NotNull
    private String newPassword = "";

    @NotNull
    public String getNewPassword() {
        return this.newPassword;
    }

    @NotNull
    public String getPassword() {
        return this.password;
    }

    public void setNewPassword(@NotNull String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPassword(@NotNull String password) {
        this.password = password;
    }
}
