/*
 * Builds the SignUp stage's answer to LoginStep: a move to GroupSelection with ShowWelcomeEvent,
 * which the listener shows through showCreateGroup. Outside GROUP_SHARING mode with groupId -1,
 * routeGroupSharing sends it, and routeHostSharing sends it when no saved group exists.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostWithTeamLeaveTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.LoginStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> builder;

    HostWithTeamLeaveTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.LoginStep it) {
        // Example: after goBack in SignUp, if groupId is -1 and hasSavedGroup is false,
        // routeHostSharing reaches this transition.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE);
    }
}
