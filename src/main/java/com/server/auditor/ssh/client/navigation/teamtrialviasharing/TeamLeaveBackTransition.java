package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In Invitation, GroupSharingStep from goBack also yields Finished with ShowEmptyEvent. Going back
 * here ends the flow with the current groupId instead of returning.
 */
final class TeamLeaveBackTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Invitation, SharingFlowState.GroupSharingStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Invitation> builder;

    TeamLeaveBackTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Invitation> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Invitation state, SharingFlowState.GroupSharingStep it) {
        return builder.c(state, TeamTrialStage.Finished.INSTANCE, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE);
    }
}
