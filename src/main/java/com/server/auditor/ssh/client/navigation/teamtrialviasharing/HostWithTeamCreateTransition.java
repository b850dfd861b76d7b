package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * In SignUp, TeamSelectionStep yields GroupCreated with ShowCreateTeamEvent, calling
 * mainView.showGroupCreated. startHibpCheck sends it directly, or createGroup's callback sends it
 * once the new id is set.
 */
final class HostWithTeamCreateTransition
        extends Lambda<p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>>
        implements Function2<TeamTrialStage.SignUp, SharingFlowState.TeamSelectionStep,
        p.h.a.b.a_2.a_3<? extends TeamTrialStage, ? extends TeamTrialNavigationEvent>> {
    final p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> builder;

    HostWithTeamCreateTransition(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.SignUp> receiver) {
        super(2);
        this.builder = receiver;
    }

    @Override
    public final p.h.a.b.a_2.a_3<TeamTrialStage, TeamTrialNavigationEvent> invoke(
            TeamTrialStage.SignUp state, SharingFlowState.TeamSelectionStep it) {
        return builder.c(state, TeamTrialStage.GroupCreated.INSTANCE, TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE);
    }
}
