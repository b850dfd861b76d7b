package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in Initial. start sends EmailVerificationStep first, and its ShowRetryEvent runs
 * routeHostWithTeam. That route answers with one of the other three steps, so these four together
 * decide the first screen.
 */
final class GroupSharingTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial>, Unit> {
    public static final GroupSharingTransitions INSTANCE = new GroupSharingTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> receiver) {
        GroupSharingSelectTransition select = new GroupSharingSelectTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.EmailVerificationStep.class), select);
        GroupSharingHostTransition host = new GroupSharingHostTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.TeamNameInputStep.class), host);
        GroupSharingMemberTransition member = new GroupSharingMemberTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.InviteMembersStep.class), member);
        GroupSharingLeaveTransition leave = new GroupSharingLeaveTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupNameStep.class), leave);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    /**
     * super(1) gives kotlin Lambda the arity of invoke.
     */
    GroupSharingTransitions() {
        super(1);
    }
}
