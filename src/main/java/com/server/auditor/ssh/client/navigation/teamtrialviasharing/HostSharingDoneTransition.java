/*
 * Builds the TeamNaming stage's answer to RetryStep: a move to GroupSelection with
 * ShowWelcomeEvent, which the listener shows through showCreateGroup. routeHostSharingCheck sends
 * RetryStep outside GROUP_SHARING mode when groupId is -1, after setting hasSavedGroup to false.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingDoneTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.RetryStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingDoneTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.RetryStep it) {
        // This is the same result as GroupNameStep in Initial: both paths that have no group end
        // with showCreateGroup.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE);
    }
}
