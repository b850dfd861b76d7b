package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignUp, GroupSharingStep from goBack yields the same stage with ShowCheckoutEvent.
 * routeHostSharing then picks the next step, restoring a saved group id when groupId was cleared.
 */
final class HostWithTeamBackTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.GroupSharingStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> builder;

    HostWithTeamBackTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.GroupSharingStep it) {
        return builder.c(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowCheckoutEvent.INSTANCE);
    }
}
