/*
 * Builds the TeamNaming stage's answer to ViewModelStep: a move to SignedIn with ShowFinishEvent,
 * which the listener shows through showSignedIn. routeHostSharingCheck sends ViewModelStep in
 * GROUP_SHARING mode when TermiusStorage reports that the user is logged in.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingSkipTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.ViewModelStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingSkipTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.ViewModelStep it) {
        // In SignedIn the next public-method events are startHibpCheck's TeamSelectionStep and
        // goBack's GroupSharingStep.
        return builder.transitionTo(state, TeamTrialStage.SignedIn.INSTANCE, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE);
    }
}
