/*
 * Builds the GroupSelection stage's answer to WelcomeStep: a move to Finished with ShowEmptyEvent,
 * which makes the listener call finishWithGroup with the current groupId. routeAfterLogin sends
 * WelcomeStep when the user is logged in and has a team.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamInviteErrorTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.WelcomeStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> builder;

    TeamInviteErrorTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.WelcomeStep it) {
        // Finished has no outgoing edges, so this ends the flow; Invitation reaches the same end
        // through TeamLeaveTransitions.
        return builder.transitionTo(state, TeamTrialStage.Finished.INSTANCE, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE);
    }
}
