package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.f0;

import com.server.auditor.ssh.client.common.hosts.actions.model.HostAction;
import com.server.auditor.ssh.client.models.Host;

/**
 * Holds a selected host, a selected host action and a flag. The clear methods write null, and
 * resetSelectedFlag writes false.
 */
public class HostSelectionViewModel extends ViewModel {

    private f0<Host> selectedHost = new f0<>();
    private f0<HostAction> selectedAction = new f0<>();
    private f0<Boolean> selectedFlag = new f0<>();

    public HostSelectionViewModel() {
        // Starts the flag at the same false value that resetSelectedFlag writes.
        selectedFlag.o(false);
    }

    public void clearSelectedHost() {
        selectedHost.o(null);
    }

    public void clearSelectedAction() {
        selectedAction.o(null);
    }

    public void resetSelectedFlag() {
        selectedFlag.o(false);
    }

    public Host getSelectedHost() {
        return selectedHost.e();
    }

    public HostAction getSelectedAction() {
        return selectedAction.e();
    }

    public Boolean getSelectedFlag() {
        return selectedFlag.e();
    }

    public void setSelectedHost(Host host) {
        selectedHost.o(host);
    }

    public void setSelectedAction(HostAction hostAction) {
        selectedAction.o(hostAction);
    }

    public void setSelectedFlag(boolean flag) {
        selectedFlag.o(flag);
    }
}
