/*
 * Contract for a member list screen that can show empty, refreshed or hidden states, one member's
 * group parameters and a list of InviteMemberItem invitations. onLoaded is its one event-style
 * method.
 */
package com.server.auditor.ssh.client.mvp.contracts;

import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem;
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository;

import java.util.List;

public interface MemberListView {

    void showEmptyList();

    void refreshList();

    void showMemberDetails(TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters groupParameters);

    void hideList();

    void onLoaded();

    void showInvitations(List<InviteMemberItem> invitations);
}
