/*
 * Builds the SignedIn stage's answer to TeamSelectionStep: a move to GroupCreated with
 * ShowCreateTeamEvent, which the listener shows through showGroupCreated. startHibpCheck sends
 * this event directly, or through createGroup's success callback.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class MemberCreateTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignedIn, SharingFlowState.TeamSelectionStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> builder;

    MemberCreateTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignedIn state, SharingFlowState.TeamSelectionStep it) {
        // This is the same target and side effect that SignUp uses for TeamSelectionStep, so
        // startHibpCheck ends the same way from either stage.
        return builder.transitionTo(state, TeamTrialStage.GroupCreated.INSTANCE, TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE);
    }
}
