/*
 * Maps the router's message containers to NotificationModel lists. Each new container clears the
 * loading and refreshing flags, and empty is derived from the mapped list. attachView passes all
 * four LiveData to the view, which echoes the list it shows back through setItems. onResume raises
 * loading only when nothing is shown yet, and refresh raises refreshing; both end when the next
 * container arrives.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.app.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications screen logic: lists the router's in-app messages, has those shown recorded as seen,
 * and opens a message's action when its button is clicked.
 */
public final class NotificationsViewModel extends ViewModel implements NotificationsPresenter {
    private final Router router = ServiceLocator.INSTANCE.getRouter();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>(false);
    /**
     * Transformations.map runs only while the result has an active observer, so the flags are
     * reset only while a view observes items.
     */
    private final LiveData<List<NotificationModel>> items = Transformations.map(router.getMessages(), container -> {
        loading.setValue(false);
        refreshing.setValue(false);
        List<NotificationModel> models = new ArrayList<>();
        for (InAppMessageModel message : container.getInAppMessages()) {
            models.add(new NotificationModel(message.getId(), message.getTitle(), message.getBody(),
                    message.getCreatedAt(), message.isSeen(), message.getType(), message.getButtonName()));
        }
        return models;
    });
    private final LiveData<Boolean> empty = Transformations.map(items, List::isEmpty);
    private NotificationsView view;
    private List<NotificationModel> shownItems = new ArrayList<>();

    @Override
    public void attachView(NotificationsView notificationsView) {
        view = notificationsView;
        view.setupViews();
        view.observeItems(items);
        view.observeEmptyState(empty);
        view.observeLoading(loading);
        view.observeRefreshing(refreshing);
    }

    @Override
    public void setItems(List<NotificationModel> items) {
        // Kept so that onResume can tell whether anything is on screen.
        shownItems = items;
        // The messages shown are seen: the backend is told, once, of those it hasn't recorded.
        ArrayList<Integer> unseen = new ArrayList<>();
        for (NotificationModel item : items) {
            if (!item.getShowed()) {
                unseen.add(item.getId());
            }
        }
        if (!unseen.isEmpty()) {
            // All unseen ids go in one call. Once the backend accepts them, Router reloads, and
            // the new list passes through items again.
            router.markMessagesSeen(new NotificationIds(unseen));
        }
    }

    @Override
    public void onItemClicked(int notificationId) {
        // attachView must come first, since view is null until then.
        view.openNotificationAction(notificationId);
    }

    @Override
    public void onResume() {
        loading.setValue(shownItems.isEmpty());
        router.loadInAppMessages();
    }

    @Override
    public void refresh() {
        refreshing.setValue(true);
        router.refreshNotifications();
    }
}
