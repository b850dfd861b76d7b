/*
 * Builds the TeamNaming stage's answer to InviteResultStep, which continueWithoutAccount sends: a
 * move to Cancelled with ShowDoneEvent, so the listener calls mainView.cancelFlow.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingErrorTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.InviteResultStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingErrorTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.InviteResultStep it) {
        // Cancelled registers no transitions, so any event sent afterwards finds no entry and
        // produces no further side effect.
        return builder.transitionTo(state, TeamTrialStage.Cancelled.INSTANCE, TeamTrialNavigationEvent.ShowDoneEvent.INSTANCE);
    }
}
