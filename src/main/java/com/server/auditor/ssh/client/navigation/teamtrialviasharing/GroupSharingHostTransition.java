/*
 * Builds the Initial stage's answer to TeamNameInputStep: a move to TeamNaming with ShowShareEvent
 * as the side effect. routeHostWithTeam sends that event when the user has no team or the mode is
 * not HOST_SHARING_HAS_TEAM. The presenter's listener then resets name and calls showTeamNaming.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GroupSharingHostTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.TeamNameInputStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> builder;

    GroupSharingHostTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.TeamNameInputStep it) {
        // Neither argument is read; the target stage and side effect are the same constants on
        // every call.
        return builder.transitionTo(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowShareEvent.INSTANCE);
    }
}
