package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in SignedIn. They match the SignUp set except GroupSharingStep, which yields
 * SignUp with ShowBackEvent so that routeGroupSharing's answer is then handled in SignUp.
 */
final class MemberTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn>, Unit> {
    public static final MemberTransitions INSTANCE = new MemberTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> receiver) {
        MemberCreateTransition create = new MemberCreateTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.TeamSelectionStep.class), create);
        MemberBackTransition back = new MemberBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupSharingStep.class), back);
        MemberMemberTransition member = new MemberMemberTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.SharingOptionsStep.class), member);
        MemberLeaveTransition leave = new MemberLeaveTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.LoginStep.class), leave);
        MemberRemoveTransition remove = new MemberRemoveTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.RegistrationStep.class), remove);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignedIn> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    /**
     * super(1) gives kotlin Lambda the arity of invoke.
     */
    MemberTransitions() {
        super(1);
    }
}
