/*
 * Contract for refreshing the signed-in account's data and exposing it as observable state for the
 * navigation header.
 */
package com.server.auditor.ssh.client.app.interactor;

import androidx.lifecycle.LiveData;

import com.server.auditor.ssh.client.models.NavHeaderState;

/**
 * refreshAccount asks for new data; observers read it through getAccountData.
 */
public interface UserAccountInteractor {

    void refreshAccount();

    LiveData<NavHeaderState> getAccountData();

    interface AccountCallback{

        void onRequestFailed();

    }


}
