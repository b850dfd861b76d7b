/*
 * Builds the Invitation stage's answer to TrialStartStep, which showPasswordSuggestions sends: a
 * move to Finished with ShowEmptyEvent, so the listener calls finishWithGroup with the current
 * groupId.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamLeaveConfirmTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Invitation, SharingFlowState.TrialStartStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> builder;

    TeamLeaveConfirmTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Invitation state, SharingFlowState.TrialStartStep it) {
        // After this edge, Finished accepts no event, so later calls to the presenter's public
        // methods change nothing.
        return builder.transitionTo(state, TeamTrialStage.Finished.INSTANCE, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE);
    }
}
