/*
 * Builds the Initial stage's answer to GroupNameStep: a move to GroupSelection with
 * ShowWelcomeEvent, which the listener turns into mainView.showCreateGroup. routeHostWithTeam
 * sends GroupNameStep only in HOST_SHARING_HAS_TEAM mode with a team and groupId -1, after
 * clearing hasSavedGroup.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GroupSharingLeaveTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.GroupNameStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> builder;

    GroupSharingLeaveTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.GroupNameStep it) {
        // TeamNaming (RetryStep), SignUp and SignedIn (LoginStep) produce this same target and
        // side effect, so showCreateGroup is reached the same way from several stages.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE);
    }
}
