/*
 * Display contract for a device screen: callers push content, a count, a title and messages into
 * it. It also receives refresh and close events through its two on-prefixed methods.
 */
package com.server.auditor.ssh.client.mvp.contracts;

import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository;

public interface DeviceView {

    void showDevices();

    void showMember(TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters groupParameters);

    void showEmpty();

    void hideProgress();

    void onRefresh();

    void showMessage(String message);

    void showCount(int count);

    void onClose();

    void showTitle(String title);
}
