/*
 * Builds the SignUp stage's answer to SharingOptionsStep: a move back to TeamNaming with
 * ShowIntroEvent, which the listener shows through showTeamNaming. routeHostSharing and
 * routeGroupSharing both send this event in GROUP_SHARING mode.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostWithTeamMemberTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.SharingOptionsStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> builder;

    HostWithTeamMemberTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.SharingOptionsStep it) {
        // Unlike ShowShareEvent, ShowIntroEvent leaves name as saveTeamName stored it before
        // showTeamNaming is called.
        return builder.transitionTo(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowIntroEvent.INSTANCE);
    }
}
