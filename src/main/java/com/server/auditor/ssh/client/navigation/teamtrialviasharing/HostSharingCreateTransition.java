package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In TeamNaming, HostSharingStep from finishCreation yields the same stage with ShowInviteEvent.
 * routeHostSharingCheck then sends a follow-up step that this stage also handles.
 */
final class HostSharingCreateTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.HostSharingStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> builder;

    HostSharingCreateTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.HostSharingStep it) {
        return builder.c(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE);
    }
}
