/*
 * Contract between the notifications presenter and its view. The presenter takes attachment, the
 * current items, taps, resume and refresh requests. The view offers LiveData observation hooks,
 * view setup and opening an action screen.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;

import java.util.List;

public abstract interface NotificationsPresenter {

    public void attachView(NotificationsView notificationsView);

    public void setItems(List<NotificationModel> items);

    public void onItemClicked(int notificationId);

    public void onResume();

    public void refresh();

    public static abstract interface NotificationsView {

        public void observeItems(LiveData<List<NotificationModel>> liveData);

        public void observeEmptyState(LiveData<Boolean> liveData);

        public void observeLoading(LiveData<Boolean> liveData);

        public void observeRefreshing(LiveData<Boolean> liveData);

        public void setupViews();

        public void openNotificationAction(int notificationId);
    }
}
