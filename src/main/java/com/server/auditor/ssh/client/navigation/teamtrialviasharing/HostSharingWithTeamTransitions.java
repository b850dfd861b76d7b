package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in SignUp. goBack's GroupSharingStep runs routeHostSharing. Its three answers,
 * SharingOptionsStep, LoginStep and RegistrationStep, are registered here, along with
 * TeamSelectionStep from startHibpCheck.
 */
final class HostSharingWithTeamTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp>, Unit> {
    public static final HostSharingWithTeamTransitions INSTANCE = new HostSharingWithTeamTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        HostWithTeamCreateTransition create = new HostWithTeamCreateTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.TeamSelectionStep.class), create);
        HostWithTeamBackTransition back = new HostWithTeamBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupSharingStep.class), back);
        HostWithTeamMemberTransition member = new HostWithTeamMemberTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.SharingOptionsStep.class), member);
        HostWithTeamLeaveTransition leave = new HostWithTeamLeaveTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.LoginStep.class), leave);
        HostWithTeamRemoveTransition remove = new HostWithTeamRemoveTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.RegistrationStep.class), remove);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    /**
     * super(1) gives kotlin Lambda the arity of invoke.
     */
    HostSharingWithTeamTransitions() {
        super(1);
    }
}
