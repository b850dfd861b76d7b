/*
 * Builds the Initial stage's answer to InviteMembersStep: a move to GroupSelection with
 * ShowTermsEvent, which the listener shows through showShareGroup. routeHostWithTeam sends
 * InviteMembersStep in HOST_SHARING_HAS_TEAM mode with a team when groupId is not -1, after
 * copying groupId into savedGroupId.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GroupSharingMemberTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.InviteMembersStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> builder;

    GroupSharingMemberTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.InviteMembersStep it) {
        // GroupSelection then accepts hideSuggestions' PasswordCheckStep, goBack's
        // GroupSharingStep and the three events that routeAfterLogin sends.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowTermsEvent.INSTANCE);
    }
}
