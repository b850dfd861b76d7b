package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In GroupCreated, SharingCompleteStep from hideHibpInfo yields Invitation with ShowLoadingEvent,
 * calling mainView.showInvitation. This is the only registration that leads into Invitation.
 */
final class TeamSettingsSaveTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.GroupCreated, SharingFlowState.SharingCompleteStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> builder;

    TeamSettingsSaveTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.GroupCreated state, SharingFlowState.SharingCompleteStep it) {
        return builder.c(state, TeamTrialStage.Invitation.INSTANCE, TeamTrialNavigationEvent.ShowLoadingEvent.INSTANCE);
    }
}
