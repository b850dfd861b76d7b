/*
 * Holds one host, one host action and a boolean flag as LiveData inside a ViewModel, so screens
 * that share the same ViewModel owner can hand a selection to each other and clear it once it is
 * used. Each setter and clearer writes with setValue, so calls must come from the main thread.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.common.hosts.actions.model.HostAction;
import com.server.auditor.ssh.client.models.Host;

public class HostSelectionViewModel extends ViewModel {

    private MutableLiveData<Host> selectedHost = new MutableLiveData<>();
    private MutableLiveData<HostAction> selectedAction = new MutableLiveData<>();
    private MutableLiveData<Boolean> selectedFlag = new MutableLiveData<>();

    /**
     * The flag starts at false, while host and action start without a value; because the flag
     * setter takes a primitive, getSelectedFlag never returns null.
     */
    public HostSelectionViewModel() {
        selectedFlag.setValue(false);
    }

    public void clearSelectedHost() {
        selectedHost.setValue(null);
    }

    public void clearSelectedAction() {
        selectedAction.setValue(null);
    }

    public void resetSelectedFlag() {
        selectedFlag.setValue(false);
    }

    public Host getSelectedHost() {
        return selectedHost.getValue();
    }

    public HostAction getSelectedAction() {
        return selectedAction.getValue();
    }

    public Boolean getSelectedFlag() {
        return selectedFlag.getValue();
    }

    public void setSelectedHost(Host host) {
        selectedHost.setValue(host);
    }

    public void setSelectedAction(HostAction hostAction) {
        selectedAction.setValue(hostAction);
    }

    public void setSelectedFlag(boolean flag) {
        selectedFlag.setValue(flag);
    }
}
