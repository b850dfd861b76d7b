/*
 * Holds the team's member public-key collection in one live-data field that starts with no value.
 * Screens sharing this ViewModel set it and observe it, and the value outlives configuration
 * changes.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKeyCollection;

public final class TeamPublicKeysViewModel extends ViewModel {
    private final MutableLiveData<TeamMemberPublicKeyCollection> publicKeys = new MutableLiveData<>();

    public final MutableLiveData<TeamMemberPublicKeyCollection> getPublicKeys() {
        return this.publicKeys;
    }
}
