/*
 * Builds the Invitation stage's answer to goBack's GroupSharingStep: a move to Finished with
 * ShowEmptyEvent, which makes the listener call finishWithGroup with the current groupId.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamLeaveBackTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Invitation, SharingFlowState.GroupSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> builder;

    TeamLeaveBackTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Invitation state, SharingFlowState.GroupSharingStep it) {
        // Going back from Invitation therefore ends the flow exactly as TrialStartStep does; both
        // edges have the same target and side effect.
        return builder.transitionTo(state, TeamTrialStage.Finished.INSTANCE, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE);
    }
}
