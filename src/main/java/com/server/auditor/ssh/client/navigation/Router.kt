/*
 * messages starts from the cached state. Each load either posts an empty container, when signed
 * out or when secureStorage is unavailable, or fetches through inAppMessagesApi on the main-thread
 * scope. A non-null fetch result is cached; otherwise the cached data is shown. loading holds the
 * running fetch: loadInAppMessages skips while it is active, and refreshNotifications cancels it
 * and starts again.
 */
package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.repo.GroupRepository
import com.server.auditor.ssh.client.app.repo.SecureStorage
import com.server.auditor.ssh.client.app.repo.SnippetRepository
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository
import com.server.auditor.ssh.client.repositories.OnboardingTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Holds the in-app messages as one container that the bell, the sync panel and the routing
 * activities observe. The messages come from the backend with the account's API key while the bell
 * is on for a signed-in account; the last set is cached, so it shows at once on the next start.
 */
class Router(
    private val inAppMessagesCache: SnippetRepository,
    private val inAppMessagesApi: GroupRepository,
    private val secureStorage: SecureStorage,
    private val onboardingTracker: OnboardingTracker,
    private val userProfileApiRepository: UserProfileApiRepository,
    private val appStorage: TermiusStorage
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later loads and
     * markMessagesSeen still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val messages = MutableLiveData(container(cachedData()))
    private var loading: Job? = null

    fun getMessages(): LiveData<InAppMessageContainer> = messages

    fun getInAppMessages(): LiveData<InAppMessageContainer> = messages

    fun getInAppMessageLiveData(): LiveData<InAppMessageContainer> = messages

    /** Loads the messages unless a load is running already. */
    fun loadInAppMessages() {
        // isActive != true covers a null job, when nothing was loaded yet, as well as a finished
        // or cancelled one.
        if (loading?.isActive != true) refreshNotifications()
    }

    /** Loads the messages again; without a signed-in account or the bell, there are none. */
    fun refreshNotifications() {
        loading?.cancel()
        if (!appStorage.isLoggedIn || !secureStorage.isAvailable) {
            // postValue may be called from any thread and delivers the empty container on the main
            // thread later.
            messages.postValue(container(null))
            return
        }
        loading = scope.launch {
            val data = inAppMessagesApi.requestMessages()
            if (data != null) inAppMessagesCache.putCachedState(data)
            // A null result leaves the cache untouched and shows the cached data again, so the
            // list is not emptied.
            messages.value = container(data ?: cachedData())
        }
    }

    /** Tells the backend the messages were seen, then shows them as the backend has them. */
    fun markMessagesSeen(ids: NotificationIds) {
        scope.launch {
            // Only a true result triggers the reload. This launch is not kept in loading, so
            // unsubscribe does not cancel it.
            if (inAppMessagesApi.markSeen(ids)) refreshNotifications()
        }
    }

    fun unsubscribe() {
        loading?.cancel()
    }

    private fun cachedData(): GroupRepository.Data? =
        (inAppMessagesCache.getCachedState() as? SnippetRepository.State.Loaded)?.data

    private fun container(data: GroupRepository.Data?) =
        InAppMessageContainer(appStorage.isSyncInProgress, data?.header ?: "", data?.items ?: emptyList())
}
