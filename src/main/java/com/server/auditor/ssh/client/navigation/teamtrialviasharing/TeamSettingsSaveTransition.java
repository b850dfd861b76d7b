/*
 * Builds the GroupCreated stage's answer to hideHibpInfo's SharingCompleteStep: a move to
 * Invitation with ShowLoadingEvent, which the listener shows through showInvitation. Invitation
 * then accepts only TrialStartStep and GroupSharingStep, and both finish the flow.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamSettingsSaveTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupCreated, SharingFlowState.SharingCompleteStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> builder;

    TeamSettingsSaveTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupCreated state, SharingFlowState.SharingCompleteStep it) {
        // This is the only edge in the whole graph whose target is Invitation.
        return builder.transitionTo(state, TeamTrialStage.Invitation.INSTANCE, TeamTrialNavigationEvent.ShowLoadingEvent.INSTANCE);
    }
}
