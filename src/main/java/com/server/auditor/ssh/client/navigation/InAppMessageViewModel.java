/*
 * Exposes the active in-app message as LiveData and forwards seen-state checks and updates to the
 * seen store. The message source and the seen store come from ServiceLocator through lazy
 * providers. The message stream is mapped once, at construction, by ActiveMessageMapper.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageViewModel extends ViewModel {

    private final Lazy repository;
    private final Lazy seenStore;
    private final LiveData<NotificationAction> messages;

    private final Router getRepository() {
        return (Router)this.repository.getValue();
    }

    private final Navigator getSeenStore() {
        return (Navigator)this.seenStore.getValue();
    }

    public final LiveData<NotificationAction> getActiveMessage() {
        return this.messages;
    }

    public final boolean isMessageSeen(int messageId) {
        return getSeenStore().isMessageSeen(messageId);
    }

    public final void markMessageSeen(int messageId) {
        getSeenStore().markMessageSeen(messageId);
    }

    public InAppMessageViewModel() {
        // NONE does no locking, so first access should stay on one thread, or a provider may run
        // more than once.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
        this.repository = LazyKt.lazy(mode, MessageRepositoryProvider.INSTANCE);
        this.seenStore = LazyKt.lazy(mode, SeenStoreProvider.INSTANCE);
        // Calling getRepository here resolves the repository during construction. The seen store
        // is looked up only on the first isMessageSeen or markMessageSeen call.
        LiveData activeMessage = Transformations.map(this.getRepository().getMessages(), new ActiveMessageMapper<>());
        Intrinsics.checkNotNullExpressionValue(activeMessage, "Transformations.map(this) { transform(it) }");
        this.messages = (LiveData)activeMessage;
    }
}
