/*
 * Builds the SignedIn stage's answer to SharingOptionsStep: a move to TeamNaming with
 * ShowIntroEvent, which the listener shows through showTeamNaming, leaving name unchanged.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class MemberMemberTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignedIn, SharingFlowState.SharingOptionsStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> builder;

    MemberMemberTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignedIn state, SharingFlowState.SharingOptionsStep it) {
        // In TeamNaming, finishCreation's HostSharingStep loops back to TeamNaming and runs
        // routeHostSharingCheck.
        return builder.transitionTo(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowIntroEvent.INSTANCE);
    }
}
