/*
 * Builds the GroupSelection stage's answer to CompletionStep: a move to SignUp with
 * ShowErrorEvent, which the listener shows through showSignUp. routeAfterLogin sends
 * CompletionStep when TermiusStorage reports that the user is not logged in.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamInviteSentTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.CompletionStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> builder;

    TeamInviteSentTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.CompletionStep it) {
        // From SignUp, startHibpCheck moves on to GroupCreated, and goBack runs routeHostSharing.
        return builder.transitionTo(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE);
    }
}
