/*
 * Builds the first step of the flow: in Initial, the EmailVerificationStep sent by start keeps the
 * stage at Initial and carries ShowRetryEvent. The listener answers that side effect with
 * routeHostWithTeam, which sends one of Initial's other three events, so the first real move is
 * chosen there.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GroupSharingSelectTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.EmailVerificationStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> builder;

    GroupSharingSelectTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.EmailVerificationStep it) {
        // Staying in Initial lets the follow-up event match Initial's entries; TeamNameInputStep,
        // GroupNameStep and InviteMembersStep have entries in no other stage.
        return builder.transitionTo(state, TeamTrialStage.Initial.INSTANCE, TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE);
    }
}
