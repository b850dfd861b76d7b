/*
 * Builds the TeamNaming stage's answer to ErrorStep: a move to GroupSelection with ShowTermsEvent,
 * which the listener shows through showShareGroup. routeHostSharingCheck sends ErrorStep outside
 * GROUP_SHARING mode when groupId is not -1, after saving it in savedGroupId.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingMemberTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.ErrorStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingMemberTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.ErrorStep it) {
        // This gives the same result as InviteMembersStep in Initial: showShareGroup for a group
        // that already has an id.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowTermsEvent.INSTANCE);
    }
}
