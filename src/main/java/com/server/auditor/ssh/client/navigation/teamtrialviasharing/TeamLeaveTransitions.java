/*
 * Registers the Invitation stage's two outgoing edges, reached after hideHibpInfo's
 * SharingCompleteStep. showPasswordSuggestions' TrialStartStep and goBack's GroupSharingStep both
 * move to Finished with ShowEmptyEvent, so either call ends the flow through finishWithGroup. Any
 * other event in this stage gets no Valid transition.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TeamLeaveTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation>, Unit> {
    public static final TeamLeaveTransitions INSTANCE = new TeamLeaveTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> receiver) {
        TeamLeaveConfirmTransition confirm = new TeamLeaveConfirmTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        receiver.on(matchers.any(SharingFlowState.TrialStartStep.class), confirm);
        TeamLeaveBackTransition back = new TeamLeaveBackTransition(receiver);
        // Both edges share one result, but each event class needs its own on() entry to be
        // matched.
        receiver.on(matchers.any(SharingFlowState.GroupSharingStep.class), back);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Invitation> receiver) {
        // invoke only forwards the builder to configure and returns Unit.INSTANCE.
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamLeaveTransitions() {
        super(1);
    }
}
