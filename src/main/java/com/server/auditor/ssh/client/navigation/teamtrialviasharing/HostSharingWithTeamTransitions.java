/*
 * Registers the SignUp stage's five outgoing edges. startHibpCheck's TeamSelectionStep leads to
 * GroupCreated. goBack's GroupSharingStep loops back to SignUp and runs routeHostSharing, which
 * sends SharingOptionsStep, LoginStep or RegistrationStep. All three are registered here. SignUp
 * is also entered from SignedIn through MemberBackTransition, and its follow-up routeGroupSharing
 * sends those same three events, so it relies on these entries too.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HostSharingWithTeamTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp>, Unit> {
    public static final HostSharingWithTeamTransitions INSTANCE = new HostSharingWithTeamTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        HostWithTeamCreateTransition create = new HostWithTeamCreateTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        receiver.on(matchers.any(SharingFlowState.TeamSelectionStep.class), create);
        HostWithTeamBackTransition back = new HostWithTeamBackTransition(receiver);
        // This is the only edge in SignUp whose side effect starts a routing helper; the other
        // edges go straight to a mainView call.
        receiver.on(matchers.any(SharingFlowState.GroupSharingStep.class), back);
        HostWithTeamMemberTransition member = new HostWithTeamMemberTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.SharingOptionsStep.class), member);
        HostWithTeamLeaveTransition leave = new HostWithTeamLeaveTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.LoginStep.class), leave);
        HostWithTeamRemoveTransition remove = new HostWithTeamRemoveTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.RegistrationStep.class), remove);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignUp> receiver) {
        // invoke only forwards the builder to configure and returns Unit.INSTANCE.
        configure(receiver);
        return Unit.INSTANCE;
    }

    HostSharingWithTeamTransitions() {
        super(1);
    }
}
