/*
 * Builds the SignedIn stage's answer to goBack's GroupSharingStep: a move to SignUp with
 * ShowBackEvent, which makes the listener run routeGroupSharing. That helper sends
 * SharingOptionsStep, LoginStep or RegistrationStep, all of which SignUp accepts.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class MemberBackTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignedIn, SharingFlowState.GroupSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> builder;

    MemberBackTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignedIn state, SharingFlowState.GroupSharingStep it) {
        // The target here is SignUp, not SignedIn, so routeGroupSharing's follow-up events are
        // matched against SignUp's entries.
        return builder.transitionTo(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowBackEvent.INSTANCE);
    }
}
