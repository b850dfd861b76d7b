/*
 * Builds the TeamNaming stage's answer to TeamNameStep: a move to SignUp with ShowErrorEvent,
 * which the listener shows through mainView.showSignUp. routeHostSharingCheck sends TeamNameStep
 * in GROUP_SHARING mode when TermiusStorage reports that the user is not logged in.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostSharingBackTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.TeamNameStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> builder;

    HostSharingBackTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.TeamNameStep it) {
        // From SignUp the flow continues with startHibpCheck, which sends TeamSelectionStep, or
        // with goBack, which sends GroupSharingStep.
        return builder.transitionTo(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE);
    }
}
