/*
 * Holds the e-mail entered for a manager invite across configuration changes, starting as the
 * empty string.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;

public final class ManagerInviteViewModel extends ViewModel {
    private String email = "";

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }
}
