/*
 * Init block for the Cancelled stage. configure registers nothing, so Cancelled has no outgoing
 * edges. Any event sent after ShowDoneEvent has led here, and cancelFlow has been called, yields
 * no Valid transition, and the listener does nothing.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoredFallbackTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Cancelled>, Unit> {
    public static final IgnoredFallbackTransitions INSTANCE = new IgnoredFallbackTransitions();

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Cancelled> receiver) {
        // graph.state still needs a block for Cancelled so that the stage is declared in the
        // graph; this one adds no edges.
        configure(receiver);
        return Unit.INSTANCE;
    }

    IgnoredFallbackTransitions() {
        // The 1 is the arity for the Lambda base, matching the one-argument invoke.
        super(1);
    }

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.Cancelled> receiver) {
        // No transitions leave this state.
    }
}
