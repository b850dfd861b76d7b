/*
 * Exposes whether the in-app message indicator should be treated as critical. It takes the
 * router's in-app message stream, asks the router to load messages, and maps each emitted
 * container to true only when its dot type equals "critical" and secure storage is available. The
 * router subscription is released when the ViewModel is cleared.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.app.ServiceLocator;
import com.server.auditor.ssh.client.app.repo.SecureStorage;

import java.util.Objects;

public final class CriticalInAppMessageViewModel extends ViewModel {
    private final Router router = ServiceLocator.INSTANCE.getRouter();
    private final SecureStorage secureStorage = ServiceLocator.INSTANCE.getSecureStorage();

    public CriticalInAppMessageViewModel() {
    }

    @Override
    protected void onCleared() {
        router.unsubscribe();
        super.onCleared();
    }

    public final LiveData<Boolean> getCriticalState() {
        LiveData inAppMessages = router.getInAppMessages();
        router.loadInAppMessages();
        return Transformations.map(inAppMessages,
                component1 -> Objects.equals(
                        ((InAppMessageContainer) component1).getDotType(),
                        "critical"
                ) && secureStorage.isAvailable()
        );
    }
}
