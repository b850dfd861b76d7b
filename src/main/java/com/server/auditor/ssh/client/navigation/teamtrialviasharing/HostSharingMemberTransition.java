package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In TeamNaming, ErrorStep yields GroupSelection with ShowTermsEvent, calling
 * mainView.showShareGroup. routeHostSharingCheck sends it outside group-sharing mode after saving
 * a present groupId.
 */
final class HostSharingMemberTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.ErrorStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> builder;

    HostSharingMemberTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.ErrorStep it) {
        return builder.c(state, TeamTrialStage.GroupSelection.INSTANCE, TeamTrialNavigationEvent.ShowTermsEvent.INSTANCE);
    }
}
