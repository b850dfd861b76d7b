package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In Initial, TeamNameInputStep yields TeamNaming with ShowShareEvent, which also resets the typed
 * team name. routeHostWithTeam sends this step when there is no team or the mode differs.
 */
final class GroupSharingHostTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.Initial, SharingFlowState.TeamNameInputStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> builder;

    GroupSharingHostTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.Initial> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.Initial state, SharingFlowState.TeamNameInputStep it) {
        return builder.c(state, TeamTrialStage.TeamNaming.INSTANCE, TeamTrialNavigationEvent.ShowShareEvent.INSTANCE);
    }
}
