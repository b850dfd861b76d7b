/*
 * A ViewModel with no fields; its constructor builds a live-data object and keeps no reference to
 * it.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TeamKeyViewModel extends ViewModel {
    public TeamKeyViewModel() {
        new MutableLiveData<>();
    }
}
