package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in TeamNaming. HostSharingStep runs routeHostSharingCheck, and all four of its
 * possible answers are registered here too. InviteResultStep and GroupSharingStep, from
 * continueWithoutAccount and goBack, both end in Cancelled.
 */
final class HostSharingTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming>, Unit> {
    public static final HostSharingTransitions INSTANCE = new HostSharingTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        HostSharingCreateTransition create = new HostSharingCreateTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.HostSharingStep.class), create);
        HostSharingBackTransition back = new HostSharingBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.TeamNameStep.class), back);
        HostSharingSkipTransition skip = new HostSharingSkipTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.ViewModelStep.class), skip);
        HostSharingMemberTransition member = new HostSharingMemberTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.ErrorStep.class), member);
        HostSharingDoneTransition done = new HostSharingDoneTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.RetryStep.class), done);
        HostSharingErrorTransition error = new HostSharingErrorTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.InviteResultStep.class), error);
        HostSharingRetryTransition retry = new HostSharingRetryTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupSharingStep.class), retry);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    /**
     * super(1) gives kotlin Lambda the arity of invoke.
     */
    HostSharingTransitions() {
        super(1);
    }
}
