/*
 * Builds the SignUp stage's answer to RegistrationStep: a move to GroupSelection with
 * ShowTermsEvent, which the listener shows through showShareGroup. routeHostSharing and
 * routeGroupSharing send it outside GROUP_SHARING mode when a group id is present.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class HostWithTeamRemoveTransition
        extends Lambda<StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.RegistrationStep,
        StateMachine.Graph.State.TransitionTo<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> builder;

    HostWithTeamRemoveTransition(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final StateMachine.Graph.State.TransitionTo<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.RegistrationStep it) {
        // Example: if groupId is -1 but savedGroupId is 7 and hasSavedGroup is true,
        // routeHostSharing sets groupId back to 7 and sends RegistrationStep, so this edge is
        // taken.
        return builder.transitionTo(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowTermsEvent.INSTANCE);
    }
}
