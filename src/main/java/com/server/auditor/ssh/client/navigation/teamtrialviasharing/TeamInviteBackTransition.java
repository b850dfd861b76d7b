package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In GroupSelection, TeamCreationStep, sent for a logged-in user without a team, yields SignedIn
 * with ShowFinishEvent, calling mainView.showSignedIn. GroupCreated handles it the same way.
 */
final class TeamInviteBackTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.TeamCreationStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> builder;

    TeamInviteBackTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.TeamCreationStep it) {
        return builder.c(state, TeamTrialStage.SignedIn.INSTANCE, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE);
    }
}
