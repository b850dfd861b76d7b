/*
 * Builds the GroupSelection stage's answer to hideSuggestions' PasswordCheckStep: the stage stays
 * at GroupSelection, and ShowCancelEvent makes the listener run routeAfterLogin. That helper sends
 * CompletionStep, WelcomeStep or TeamCreationStep, all registered for GroupSelection.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamInviteStartTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.PasswordCheckStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> builder;

    TeamInviteStartTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.PasswordCheckStep it) {
        // The self-loop keeps the stage at GroupSelection so that routeAfterLogin's event is
        // matched against GroupSelection's entries.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowCancelEvent.INSTANCE);
    }
}
