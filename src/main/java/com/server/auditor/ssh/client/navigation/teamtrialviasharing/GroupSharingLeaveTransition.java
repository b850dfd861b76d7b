package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In Initial, GroupNameStep yields GroupSelection with ShowWelcomeEvent, calling
 * mainView.showCreateGroup. routeHostWithTeam sends this step when groupId is -1.
 */
final class GroupSharingLeaveTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.GroupNameStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> builder;

    GroupSharingLeaveTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.GroupNameStep it) {
        return builder.c(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE);
    }
}
