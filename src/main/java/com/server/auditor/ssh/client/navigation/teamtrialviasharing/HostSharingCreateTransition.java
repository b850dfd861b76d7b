/*
 * Builds the TeamNaming stage's answer to HostSharingStep, which finishCreation sends. The stage
 * stays at TeamNaming, and ShowInviteEvent makes the listener run routeHostSharingCheck. That
 * helper then sends TeamNameStep, ViewModelStep, RetryStep or ErrorStep, all of which TeamNaming
 * accepts.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingCreateTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.HostSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingCreateTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.HostSharingStep it) {
        // The self-loop keeps the stage at TeamNaming, so the follow-up event from
        // routeHostSharingCheck is matched against TeamNaming's entries.
        return builder.transitionTo(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE);
    }
}
