package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignedIn, GroupSharingStep from goBack yields SignUp with ShowBackEvent. The step
 * routeGroupSharing then sends is handled by the SignUp registrations, not these.
 */
final class MemberBackTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignedIn, SharingFlowState.GroupSharingStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> builder;

    MemberBackTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignedIn state, SharingFlowState.GroupSharingStep it) {
        return builder.c(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowBackEvent.INSTANCE);
    }
}
