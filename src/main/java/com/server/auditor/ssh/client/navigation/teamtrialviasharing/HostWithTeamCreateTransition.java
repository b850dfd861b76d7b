/*
 * Builds the SignUp stage's answer to TeamSelectionStep: a move to GroupCreated with
 * ShowCreateTeamEvent, which the listener shows through showGroupCreated. startHibpCheck sends
 * TeamSelectionStep directly, or sends it from createGroup's success callback.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostWithTeamCreateTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.TeamSelectionStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> builder;

    HostWithTeamCreateTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.TeamSelectionStep it) {
        // From GroupCreated, hideHibpInfo's SharingCompleteStep is the only event from a public
        // method that has an entry.
        return builder.transitionTo(state, TeamTrialStage.GroupCreated.INSTANCE, TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE);
    }
}
