package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In GroupSelection, WelcomeStep yields Finished with ShowEmptyEvent, which calls finishWithGroup
 * with the current groupId. Only routeAfterLogin sends it, for a logged-in user who has a team.
 */
final class TeamInviteErrorTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.WelcomeStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> builder;

    TeamInviteErrorTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.WelcomeStep it) {
        return builder.c(state, TeamTrialStage.Finished.INSTANCE, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE);
    }
}
