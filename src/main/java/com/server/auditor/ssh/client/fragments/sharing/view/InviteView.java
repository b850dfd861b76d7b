/*
 * Moxy view contract for the invite screen. InviteViewState forwards each call to the attached
 * views and keeps some calls for views that attach later. Most methods use AddToEndSingle, which
 * keeps only the newest call of each method.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;
import moxy.viewstate.strategy.alias.Skip;

public interface InviteView extends MvpView {
    @AddToEndSingle
    void initSharedGroupsListView(List<GroupItem> groups);

    /**
     * OneExecution: if no view is attached, the call is held and replayed only once.
     */
    @OneExecution
    void focusInputAndTriggerKeyboard();

    @AddToEndSingle
    void initInvitationsList();

    @AddToEndSingle
    void enableInviteButton();

    @AddToEndSingle
    void initDoneButton();

    @AddToEndSingle
    void initRolePicker();

    @AddToEndSingle
    void initInviteEmailText();

    @AddToEndSingle
    void disableInviteButton();

    @AddToEndSingle
    void initDefaultRole(int defaultRole);

    @AddToEndSingle
    void updateInvitationsList(List<InviteMemberItem> invitations);

    @AddToEndSingle
    void initInviteButton();

    /**
     * Skip: the call is never stored, so it reaches only views attached at that moment.
     */
    @Skip
    void navigateDone();

    @AddToEndSingle
    void showTeamSeats(int teamSeatsUsed, int teamSeatsCount);

    @AddToEndSingle
    void clearInviteEmailText();
}
