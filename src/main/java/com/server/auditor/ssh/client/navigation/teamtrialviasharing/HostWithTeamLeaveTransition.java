package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignUp, LoginStep yields GroupSelection with ShowWelcomeEvent, calling
 * mainView.showCreateGroup. It is sent when groupId is -1, and, for routeHostSharing, only when no
 * group was saved.
 */
final class HostWithTeamLeaveTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.LoginStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> builder;

    HostWithTeamLeaveTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.LoginStep it) {
        return builder.c(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE);
    }
}
