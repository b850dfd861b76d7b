package com.server.auditor.ssh.client.presenters.teamtrial;

import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFlowActivity;

/**
 * Switch indices for the request types of the team trial flow
 */
public final class FlowRequestMapping {
    /**
     * Indexed by PendingRequest ordinal and sized from values(), so it covers every constant. Entries
     * not set below stay 0, which a switch treats as the default case.
     */
    public static final int[] $SwitchMap$com$server$auditor$ssh$client$navigation$teamtrialviasharing$TeamTrialViaSharingFlowActivity$FlowRequest = new int[TeamTrialViaSharingFlowActivity.PendingRequest.values().length];

    static {
        // The case numbers 1 to 4 follow this order, not the enum's. For example,
        // REQUEST_TEAM_CREATION maps to 3 whatever its ordinal is.
        $SwitchMap$com$server$auditor$ssh$client$navigation$teamtrialviasharing$TeamTrialViaSharingFlowActivity$FlowRequest[TeamTrialViaSharingFlowActivity.PendingRequest.REQUEST_LOGIN.ordinal()] = 1;
        $SwitchMap$com$server$auditor$ssh$client$navigation$teamtrialviasharing$TeamTrialViaSharingFlowActivity$FlowRequest[TeamTrialViaSharingFlowActivity.PendingRequest.REQUEST_REGISTRATION.ordinal()] = 2;
        $SwitchMap$com$server$auditor$ssh$client$navigation$teamtrialviasharing$TeamTrialViaSharingFlowActivity$FlowRequest[TeamTrialViaSharingFlowActivity.PendingRequest.REQUEST_TEAM_CREATION.ordinal()] = 3;
        $SwitchMap$com$server$auditor$ssh$client$navigation$teamtrialviasharing$TeamTrialViaSharingFlowActivity$FlowRequest[TeamTrialViaSharingFlowActivity.PendingRequest.REQUEST_SHARING.ordinal()] = 4;
    }
}
