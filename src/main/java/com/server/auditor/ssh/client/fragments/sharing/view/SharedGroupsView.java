/*
 * Declares the commands a presenter sends to the screen that shows shared groups. The group list,
 * done button, members list and its hiding are kept latest-only for replay, while navigateDone
 * uses Skip and is never stored.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.Skip;

public interface SharedGroupsView extends MvpView {

    @AddToEndSingle
    void showSharedGroups(List<GroupItem> itemList);

    @AddToEndSingle
    void initDoneButton();

    @AddToEndSingle
    void initMembersListView(List<TeamMemberItem> members);

    @AddToEndSingle
    void hideMembersListAndSubtitle();

    @Skip
    void navigateDone();
}
