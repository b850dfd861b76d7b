package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in Invitation. Both TrialStartStep and GroupSharingStep finish the flow, so there
 * is no way back from this stage.
 */
final class TeamLeaveTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Invitation>, Unit> {
    public static final TeamLeaveTransitions INSTANCE = new TeamLeaveTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Invitation> receiver) {
        TeamLeaveConfirmTransition confirm = new TeamLeaveConfirmTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.TrialStartStep.class), confirm);
        TeamLeaveBackTransition back = new TeamLeaveBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupSharingStep.class), back);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Invitation> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamLeaveTransitions() {
        // super(1) gives kotlin Lambda the arity of invoke.
        super(1);
    }
}
