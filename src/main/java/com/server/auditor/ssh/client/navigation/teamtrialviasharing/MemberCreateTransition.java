package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignedIn, TeamSelectionStep from startHibpCheck or createGroup's callback yields GroupCreated
 * with ShowCreateTeamEvent. The outcome is the same as from SignUp.
 */
final class MemberCreateTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignedIn, SharingFlowState.TeamSelectionStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> builder;

    MemberCreateTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignedIn state, SharingFlowState.TeamSelectionStep it) {
        return builder.c(state, TeamTrialStage.GroupCreated.INSTANCE, TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE);
    }
}
