package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In Initial, the EmailVerificationStep that start sends yields Initial again with ShowRetryEvent.
 * The presenter then runs routeHostWithTeam to choose the first real screen.
 */
final class GroupSharingSelectTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.EmailVerificationStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> builder;

    GroupSharingSelectTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.EmailVerificationStep it) {
        return builder.c(state, TeamTrialStage.Initial.INSTANCE, TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE);
    }
}
