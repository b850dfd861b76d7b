/*
 * Registers the SignedIn stage's five outgoing edges. They match the same event classes as SignUp
 * and reach the same targets. The one difference is GroupSharingStep: here it moves to SignUp with
 * ShowBackEvent and runs routeGroupSharing, instead of looping with ShowCheckoutEvent.
 * startHibpCheck's TeamSelectionStep leads to GroupCreated from here as well. Any other event in
 * this stage gets no Valid transition.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MemberTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn>, Unit> {
    public static final MemberTransitions INSTANCE = new MemberTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> receiver) {
        MemberCreateTransition create = new MemberCreateTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        receiver.on(matchers.any(SharingFlowState.TeamSelectionStep.class), create);
        MemberBackTransition back = new MemberBackTransition(receiver);
        // This edge changes stage, unlike SignUp's GroupSharingStep edge, which loops; the
        // follow-up events are therefore resolved in SignUp.
        receiver.on(matchers.any(SharingFlowState.GroupSharingStep.class), back);
        MemberMemberTransition member = new MemberMemberTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.SharingOptionsStep.class), member);
        MemberLeaveTransition leave = new MemberLeaveTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.LoginStep.class), leave);
        MemberRemoveTransition remove = new MemberRemoveTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.RegistrationStep.class), remove);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.SignedIn> receiver) {
        // invoke only forwards the builder to configure and returns Unit.INSTANCE.
        configure(receiver);
        return Unit.INSTANCE;
    }

    MemberTransitions() {
        super(1);
    }
}
