package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.repositories.team.ListPendingInvitesApiRepository
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The multiple-group sharing screens against the backend stand-in: a team owner picks groups,
 * shares them, and invites a member.
 */
@RunWith(RobolectricTestRunner::class)
class MultipleGroupSharingTest {
    private lateinit var backend: BackendStandIn
    private val factory = SAFactory.getInstance()

    @Before
    fun startBackend() {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-one")
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    private class LoginOutcome : LoginInteractor.LoginCallback {
        val done = CountDownLatch(1)
        var success: AuthResponseModel? = null
        private fun finish() = done.countDown()
        override fun onRequestFailed(error: String) = finish()
        override fun onFailure() = finish()
        override fun onAuthyTokenError(authyModel: AuthyTokenErrorModel) = finish()
        override fun onMinimalVersionError(version: MinimalVersionErrorModel) = finish()
        override fun onTwoFactorRequired(type: Int?) = finish()
        override fun onLoginSuccess(authResponseModel: AuthResponseModel) { success = authResponseModel; finish() }
        override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) { success = authResponseModel; finish() }
        override fun showMessage(message: String) = finish()
        override fun showErrorMessage(errorMessage: String) = finish()
        override fun showLocalizedError(message: String) = finish()
        override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) = finish()
        override fun onInvalidServerData() = finish()
        override fun onSrpInitFailed() = finish()
    }

    private class Registered : TrialRegistrationInteractor.TrialRegistrationCallback {
        override fun onTrialRegistered() {}
        override fun onUsernameTaken() {}
        override fun showMessage(message: String) {}
        override fun showGenericError() {}
        override fun showUsernameError(error: String) {}
        override fun showErrorMessage(message: String) {}
    }

    /** Registers (first time) and signs in as the app does: key stored, encryption keys derived. */
    private suspend fun signIn(email: String, password: String, register: Boolean) {
        val provider = ServiceLocator.getApiKeyProvider()
        val io = ServiceLocator.getIoDispatcher()
        if (register) {
            TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), Registered())
                .trialRegistration(email, password, true, 14, false)
        }
        val outcome = LoginOutcome()
        LoginInteractor(
            LoginStreamClient(), LoginApiRepository(provider, io, Gson()),
            DbAdapterRepository(io, factory.groupDBAdapter, factory.hostDBAdapter, factory.sshConfigDBAdapter),
            SrpSessionWrapper(), Decryptor(),
            MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyringStorage), outcome
        ).login(LoginInteractor.AuthenticationCredentials(email, password, null))
        outcome.done.await(20, TimeUnit.SECONDS)
        val apiKey = outcome.success!!.apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        val keySet = FetchKeySetApiRepository(provider, io).fetchKeySet()
        if (keySet is FetchKeySetApiRepository.FetchKeySetResult.Success) apiKey.personalKeySet = keySet.keySet
        val stored = CountDownLatch(1)
        EncryptionHelper().generateEncryption(apiKey, password, { stored.countDown() }, object : EncryptionHelper.ErrorCallback {
            override fun onError(message: String) = throw AssertionError(message)
        })
        while (!stored.await(20, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        // The first sync after a login, which later syncs build on.
        SyncServiceHelper().startProfileAndBulkSync()
        pumpUntil { TermiusStorage.getInstance().preferences.getString("Last Synced Time for bulk", "")!!.isNotEmpty() }
    }

    /** Idles the main looper and runs each sync service start, until the condition holds. */
    private fun pumpUntil(condition: () -> Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            app.nextStartedService?.let { Robolectric.buildIntentService(SyncIntentService::class.java, it).create().handleIntent() }
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    private fun show(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme_Light) }.setup().get()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).setPrimaryNavigationFragment(fragment).commitNow()
        return activity
    }

    /** The list's rows, laid out on a phone-sized area. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun group(title: String, parent: GroupDBModel? = null) = GroupDBModel(title).also {
        it.parentGroupId = parent?.idInDatabase
        factory.groupApiAdapter.postItem(it)
    }

    @Test
    fun teamOwnerSharesThePickedGroupsWithWhatTheyHold() = runBlocking {
        signIn("owner@example.com", "owner's password", register = true)
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        // Signed in again as the team's owner.
        signIn("owner@example.com", "owner's password", register = false)
        val web = group("Web")
        group("Staging", web)
        group("Db")
        group("Lab")
        factory.hostApiAdapter.postItem(HostDBModel("10.0.0.8", "front", web.idInDatabase, null, null, null))

        val host = NavHostFragment.create(R.xml.multiple_group_sharing)
        show(host)
        val screen = { host.childFragmentManager.primaryNavigationFragment!!.requireView() }
        pumpUntil { rows(screen().findViewById(ViewIds.pick_groups_list)).size == 3 }
        val groupRows = rows(screen().findViewById(ViewIds.pick_groups_list))
        // Root groups only, by title, each with the hosts under it.
        assertEquals(listOf("Db", "Lab", "Web"), groupRows.map { text(it, ViewIds.header_text) })
        assertEquals("one host", text(groupRows[2], ViewIds.footer_text))
        assertEquals(false, screen().findViewById<View>(ViewIds.share_groups_button).isEnabled)
        groupRows[0].performClick()
        groupRows[2].performClick()
        pumpUntil { screen().findViewById<View>(ViewIds.share_groups_button).isEnabled }
        screen().findViewById<View>(ViewIds.share_groups_button).performClick()

        pumpUntil { host.navController.currentDestination?.id == R.id.manyGroupsSharedMembersFragment }
        pumpUntil { rows(screen().findViewById(ViewIds.shared_groups_list)).size == 2 }
        assertEquals(listOf("Web", "Db"), rows(screen().findViewById(ViewIds.shared_groups_list)).map { text(it, ViewIds.header_text) })
        assertEquals(mapOf("Db" to true, "Lab" to false, "Staging" to true, "Web" to true),
            factory.groupDBAdapter.itemListWhichNotDeleted.associate { it.title to it.isShared }.toSortedMap())
        assertEquals(listOf(true), factory.hostDBAdapter.itemListWhichNotDeleted.map { it.isShared })
    }

    @Test
    fun ownerInvitesAMemberFromTheSharedGroupsScreen() = runBlocking {
        signIn("lead@example.com", "lead's password", register = true)
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        val web = group("Web")
        val screen = ManyGroupsSharedInvitationsFragment().apply { arguments = Bundle().apply { putLongArray("sharedGroupIds", longArrayOf(web.idInDatabase)) } }
        show(screen)
        pumpUntil { rows(screen.requireView().findViewById(ViewIds.shared_groups_list)).size == 1 }
        val invite = screen.requireView().findViewById<View>(ViewIds.add_another_member_button)
        assertEquals(false, invite.isEnabled)
        screen.requireView().findViewById<TextInputEditText>(ViewIds.new_team_member_field).setText("mia@example.com")
        pumpUntil { invite.isEnabled }
        invite.performClick()

        val role = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.team_member_roles)[1]
        val sent = RuntimeEnvironment.getApplication().getString(R.string.role_and_invite_sent, role)
        pumpUntil { rows(screen.requireView().findViewById(ViewIds.emails_list)).map { text(it, ViewIds.result_message) } == listOf(sent) }
        assertEquals("mia@example.com", text(rows(screen.requireView().findViewById(ViewIds.emails_list))[0], ViewIds.member_email))
        val pending = ListPendingInvitesApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()).listPendingInvites()
        assertEquals(listOf("mia@example.com" to role),
            (pending as ListPendingInvitesApiRepository.ListPendingInvitesResult.Success).inviteResponse.results.map { it.email to it.role })
    }
}
