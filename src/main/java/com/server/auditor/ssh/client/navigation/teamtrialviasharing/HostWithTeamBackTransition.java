/*
 * Builds the SignUp stage's answer to goBack's GroupSharingStep: the stage stays at SignUp, and
 * ShowCheckoutEvent makes the listener run routeHostSharing. That helper sends SharingOptionsStep,
 * LoginStep or RegistrationStep, each of which SignUp accepts.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostWithTeamBackTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.GroupSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> builder;

    HostWithTeamBackTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.GroupSharingStep it) {
        // MemberBackTransition reaches the same SignUp stage from SignedIn, but it carries
        // ShowBackEvent and runs routeGroupSharing instead.
        return builder.transitionTo(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowCheckoutEvent.INSTANCE);
    }
}
