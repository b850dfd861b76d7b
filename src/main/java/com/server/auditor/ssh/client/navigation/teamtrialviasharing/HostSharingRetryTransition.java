/*
 * Builds the TeamNaming stage's answer to goBack's GroupSharingStep: a move to Cancelled with
 * ShowDoneEvent, which the listener turns into mainView.cancelFlow.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingRetryTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.GroupSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingRetryTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.GroupSharingStep it) {
        // goBack ends the flow only from TeamNaming. In SignUp, SignedIn, GroupSelection and
        // Invitation the same event leads to other stages.
        return builder.transitionTo(state, TeamTrialStage.Cancelled.INSTANCE, TeamTrialNavigationEvent.ShowDoneEvent.INSTANCE);
    }
}
