package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Registered for the Cancelled stage. configure adds no steps, so no step sent after cancelFlow
 * has a handler registered in this stage.
 */
final class IgnoredFallbackTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Cancelled>, Unit> {
    public static final IgnoredFallbackTransitions INSTANCE = new IgnoredFallbackTransitions();

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Cancelled> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    IgnoredFallbackTransitions() {
        super(1);
    }

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Cancelled> receiver) {
        // No transitions leave this state.
    }
}
