/*
 * Registers the Initial stage's outgoing edges: four event classes are each matched with any() and
 * bound to their own transition object, and all of those objects share the same builder. start
 * sends EmailVerificationStep, whose transition stays in Initial and runs routeHostWithTeam. That
 * helper then sends one of the other three events registered here. No other event has an entry for
 * Initial, so anything else sent in this stage produces no Valid transition and the listener
 * ignores it.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GroupSharingTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial>, Unit> {
    public static final GroupSharingTransitions INSTANCE = new GroupSharingTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        GroupSharingSelectTransition select = new GroupSharingSelectTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        // any(Class) matches every instance of the event class, so no data inside the event
        // decides the edge.
        receiver.on(matchers.any(SharingFlowState.EmailVerificationStep.class), select);
        GroupSharingHostTransition host = new GroupSharingHostTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.TeamNameInputStep.class), host);
        GroupSharingMemberTransition member = new GroupSharingMemberTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.InviteMembersStep.class), member);
        GroupSharingLeaveTransition leave = new GroupSharingLeaveTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.GroupNameStep.class), leave);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Initial> receiver) {
        // graph.state in the presenter passes this object as the stage's init block; invoke only
        // forwards the builder to configure.
        configure(receiver);
        return Unit.INSTANCE;
    }

    GroupSharingTransitions() {
        super(1);
    }
}
