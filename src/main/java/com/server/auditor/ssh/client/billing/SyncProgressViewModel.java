/*
 * Two LiveData flags held for as long as the activity's ViewModel scope lasts. Screens read and
 * set them through the getters, and both hold null until a value is first set, so observers see
 * nothing before then.
 */
package com.server.auditor.ssh.client.billing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the screens of one activity: true while a sync that a screen asked for runs, and
 * whether a purchase has completed.
 */
public class SyncProgressViewModel extends ViewModel {

    private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> subscriptionCompleted = new MutableLiveData<>();

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    /** True once a purchase made on one of the activity's screens has completed. */
    public MutableLiveData<Boolean> getSubscriptionCompleted() {
        return subscriptionCompleted;
    }
}
