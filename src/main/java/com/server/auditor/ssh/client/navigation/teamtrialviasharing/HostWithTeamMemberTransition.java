package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignUp, SharingOptionsStep yields TeamNaming with ShowIntroEvent, which shows team naming
 * without resetting the typed name. It is sent in group-sharing mode by routeHostSharing or
 * routeGroupSharing.
 */
final class HostWithTeamMemberTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.SharingOptionsStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> builder;

    HostWithTeamMemberTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.SharingOptionsStep it) {
        return builder.c(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowIntroEvent.INSTANCE);
    }
}
