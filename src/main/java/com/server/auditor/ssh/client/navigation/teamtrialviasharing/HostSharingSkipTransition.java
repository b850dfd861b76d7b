package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In TeamNaming, ViewModelStep yields SignedIn with ShowFinishEvent, calling
 * mainView.showSignedIn. routeHostSharingCheck sends it in group-sharing mode for a logged-in
 * user.
 */
final class HostSharingSkipTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.ViewModelStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> builder;

    HostSharingSkipTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.ViewModelStep it) {
        return builder.c(state, TeamTrialStage.SignedIn.INSTANCE, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE);
    }
}
