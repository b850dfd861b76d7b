package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In GroupCreated, TeamCreationStep, sent for a logged-in user without a team, yields SignedIn
 * with ShowFinishEvent, calling mainView.showSignedIn.
 */
final class TeamSettingsErrorTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupCreated, SharingFlowState.TeamCreationStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> builder;

    TeamSettingsErrorTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupCreated state, SharingFlowState.TeamCreationStep it) {
        return builder.c(state, TeamTrialStage.SignedIn.INSTANCE, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE);
    }
}
