/*
 * View model that, on construction, takes the insensitive key-value preferences from the
 * TermiusStorage singleton and keeps them in repository for its lifetime.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;

public final class RepositoryViewModel extends ViewModel {
    private TermiusPreferences repository;

    public RepositoryViewModel() {
        TermiusStorage storage = TermiusStorage.getInstance();
        TermiusPreferences preferences = storage.getInsensitiveKeyValueRepository();
        this.repository = preferences;
    }
}
