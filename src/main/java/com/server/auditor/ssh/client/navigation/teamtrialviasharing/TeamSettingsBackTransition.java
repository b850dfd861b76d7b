/*
 * Builds the GroupCreated stage's answer to CompletionStep: a move to SignUp with ShowErrorEvent,
 * which the listener shows through showSignUp. It has the same result as GroupSelection's
 * CompletionStep entry.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamSettingsBackTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupCreated, SharingFlowState.CompletionStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> builder;

    TeamSettingsBackTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupCreated state, SharingFlowState.CompletionStep it) {
        // Neither the stage argument nor the event object is read; the target and side effect are
        // fixed.
        return builder.transitionTo(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE);
    }
}
