/*
 * Init block for the Finished stage. configure registers nothing, so Finished has no outgoing
 * edges. Any event sent after ShowEmptyEvent has led here, and finishWithGroup has been called,
 * yields no Valid transition, and the listener does nothing.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoredDefaultTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Finished>, Unit> {
    public static final IgnoredDefaultTransitions INSTANCE = new IgnoredDefaultTransitions();

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Finished> receiver) {
        // graph.state still needs a block for Finished so that the stage is declared in the graph;
        // this one adds no edges.
        configure(receiver);
        return Unit.INSTANCE;
    }

    IgnoredDefaultTransitions() {
        // The 1 is the arity for the Lambda base, matching the one-argument invoke.
        super(1);
    }

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Finished> receiver) {
        // No transitions leave this state.
    }
}
