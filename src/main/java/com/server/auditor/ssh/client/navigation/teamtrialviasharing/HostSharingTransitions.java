/*
 * Registers the TeamNaming stage's seven outgoing edges, each matching one event class with any()
 * and binding it to its own transition object over the shared builder. finishCreation's
 * HostSharingStep loops back to TeamNaming and runs routeHostSharingCheck. That helper answers
 * with one of four events registered here, which lead to SignUp, SignedIn or GroupSelection.
 * goBack's GroupSharingStep and continueWithoutAccount's InviteResultStep both end in Cancelled
 * with ShowDoneEvent. Any other event in this stage gets no Valid transition.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HostSharingTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming>, Unit> {
    public static final HostSharingTransitions INSTANCE = new HostSharingTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        HostSharingCreateTransition create = new HostSharingCreateTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        // The self-looping edge is registered first; the order of on() calls does not matter here
        // because each call matches a different event class.
        receiver.on(matchers.any(SharingFlowState.HostSharingStep.class), create);
        HostSharingBackTransition back = new HostSharingBackTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.TeamNameStep.class), back);
        HostSharingSkipTransition skip = new HostSharingSkipTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.ViewModelStep.class), skip);
        HostSharingMemberTransition member = new HostSharingMemberTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.ErrorStep.class), member);
        HostSharingDoneTransition done = new HostSharingDoneTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.RetryStep.class), done);
        HostSharingErrorTransition error = new HostSharingErrorTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.InviteResultStep.class), error);
        HostSharingRetryTransition retry = new HostSharingRetryTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.GroupSharingStep.class), retry);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.TeamNaming> receiver) {
        // invoke exists so that graph.state can take this object as an init block; it only
        // forwards the builder to configure.
        configure(receiver);
        return Unit.INSTANCE;
    }

    HostSharingTransitions() {
        super(1);
    }
}
