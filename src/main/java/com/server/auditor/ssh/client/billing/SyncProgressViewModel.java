package com.server.auditor.ssh.client.billing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Shared by the screens of one activity: true while a sync that a screen asked for runs. */
public class SyncProgressViewModel extends ViewModel {

    private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }
}
