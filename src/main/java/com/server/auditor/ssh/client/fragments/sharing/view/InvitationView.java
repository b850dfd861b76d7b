/*
 * Declares the commands a presenter sends to the invitation screen. The two navigation calls use
 * Skip and are never replayed, while the progress call keeps only its latest instance.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.Skip;

public interface InvitationView extends MvpView {

    @Skip
    void navigateInvitationScreen(long[] ids);

    @AddToEndSingle
    void showInfiniteProgress();

    @Skip
    void navigateGroupsAreSharedScreen(long[] ids, TeamMemberItemList members);
}
