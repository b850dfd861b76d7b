package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.repo.GroupRepository;
import com.server.auditor.ssh.client.app.repo.SecureStorage;
import com.server.auditor.ssh.client.app.repo.SnippetRepository;
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository;
import com.server.auditor.ssh.client.repositories.OnboardingTracker;

import java.util.Collections;

/**
 * Holds the in-app messages as one container that the bell, the sync panel and the routing
 * activities observe. The backend calls the app makes carry no in-app messages, so the container
 * holds none; a load or refresh hands the current container out again.
 */
public class Router {

    private final MutableLiveData<InAppMessageContainer> messages = new MutableLiveData<>(
            new InAppMessageContainer(false, "", Collections.<InAppMessageModel>emptyList()));

    public Router(SnippetRepository snippetRepository, GroupRepository groupRepository, SecureStorage secureStorage,
                  OnboardingTracker onboardingTracker, UserProfileApiRepository userProfileApiRepository,
                  TermiusStorage appStorage) {
    }

    public LiveData<InAppMessageContainer> getMessages() {
        return messages;
    }

    public LiveData<InAppMessageContainer> getInAppMessages() {
        return messages;
    }

    public LiveData<InAppMessageContainer> getInAppMessageLiveData() {
        return messages;
    }

    public void loadInAppMessages() {
        messages.postValue(messages.getValue());
    }

    public void refreshNotifications() {
        loadInAppMessages();
    }

    public void unsubscribe() {
    }
}
