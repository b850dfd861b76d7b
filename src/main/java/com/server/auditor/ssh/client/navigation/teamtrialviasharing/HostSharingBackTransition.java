package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In TeamNaming, TeamNameStep yields SignUp with ShowErrorEvent, calling mainView.showSignUp.
 * routeHostSharingCheck sends it in group-sharing mode when the user is not logged in.
 */
final class HostSharingBackTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.TeamNaming, SharingFlowState.TeamNameStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> builder;

    HostSharingBackTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.TeamNaming> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.TeamNaming state, SharingFlowState.TeamNameStep it) {
        return builder.c(state, TeamTrialStage.SignUp.INSTANCE, TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE);
    }
}
