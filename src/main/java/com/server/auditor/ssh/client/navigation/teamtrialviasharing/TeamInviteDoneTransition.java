/*
 * Builds the GroupSelection stage's answer to goBack's GroupSharingStep: a move to TeamNaming with
 * ShowIntroEvent, which the listener shows through showTeamNaming. From there, finishCreation can
 * start routeHostSharingCheck again.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TeamInviteDoneTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupSelection, SharingFlowState.GroupSharingStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> builder;

    TeamInviteDoneTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupSelection state, SharingFlowState.GroupSharingStep it) {
        // name is kept, because ShowIntroEvent does not reset it the way ShowShareEvent does.
        return builder.transitionTo(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowIntroEvent.INSTANCE);
    }
}
