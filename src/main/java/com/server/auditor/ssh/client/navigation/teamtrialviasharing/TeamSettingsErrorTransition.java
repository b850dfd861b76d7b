/*
 * Builds the GroupCreated stage's answer to TeamCreationStep: a move to SignedIn with
 * ShowFinishEvent, which the listener shows through showSignedIn. It has the same result as
 * GroupSelection's TeamCreationStep entry.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamSettingsErrorTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupCreated, SharingFlowState.TeamCreationStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> builder;

    TeamSettingsErrorTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupCreated state, SharingFlowState.TeamCreationStep it) {
        // From SignedIn, startHibpCheck's TeamSelectionStep leads straight back to GroupCreated.
        return builder.transitionTo(state, TeamTrialStage.SignedIn.INSTANCE, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE);
    }
}
