/*
 * Drives two help-section flows and the two-factor setup against a local backend that the app's
 * requests are pointed at through a system property. Setup registers and signs in an account,
 * stores its API key, and builds a bare AppCompatActivity to host fragments. The help test reaches
 * the feature board through a dialog and reads the email claim from the token in the uri it gets
 * back. The two-factor tests fetch a security token with the account's password, open the dialog
 * with it, and answer with a phone number and then the one-time code the backend holds for it; the
 * profile test does this twice, switching the setting on and then off.
 */
package com.server.auditor.ssh.client.help

import android.content.DialogInterface
import android.os.Build
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileFragment
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileScreenPresenterImpl
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorDialog
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.navigation.TeamAccounts
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.BackendStandIn

/**
 * The help section's feature request and application info, and enabling two-factor from its
 * dialog, signed in to the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class HelpAndTwoFactorJobsTest {
    private lateinit var backend: BackendStandIn
    private lateinit var activity: AppCompatActivity

    @Before
    fun signIn() = runBlocking {
        backend = BackendStandIn.start("127.0.0.1", 0)
        // The property must be set before any request is made, so the registration and login below
        // already go to this backend; stopBackend clears it again.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        val provider = ServiceLocator.getApiKeyProvider()
        // The Registered callback discards the registration's outcome; whether it worked only
        // shows when the login below succeeds.
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, ServiceLocator.getIoDispatcher(), Gson()),
            AnalyticsTracker.getInstance(), TeamAccounts.Registered).trialRegistration("ann@example.com", "ann's password", true, 14, false)
        val login = LoginApiRepository(provider, ServiceLocator.getIoDispatcher(), Gson())
            .login(UserAuthModel("ann@example.com", EncryptedPrefs.encodePassword("ann's password")))
        // A failed login is not a Success, so the cast throws and the setup fails here rather than
        // inside a test.
        TermiusStorage.getInstance().setApiKey((login as LoginApiRepository.Result.Success).response!!.apiKey)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.SplashScreen)
        activity = controller.setup().get()
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Polls for up to ten seconds, idling the main looper between checks so results posted from
     * background work get delivered; after the deadline it checks once more, so a condition that
     * is still false fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * Depth-first: returns the view itself when it matches, otherwise the first match among its
     * children in child order, or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it), type)?.let { found -> return found } }
        return null
    }

    @Test
    fun helpOpensTheFeatureBoardWithTheAccountsTokenAndShowsTheAppInfo() {
        val boards = mutableListOf<String>()
        // Records each product-board uri the help flow reports; the listener is attached to the
        // activity-scoped model before the fragment is added.
        ViewModelProvider(activity).get(HelpViewModel::class.java).attachListener(object : HelpPresenter.Listener {
            override fun showHelp() {}
            override fun showProductBoard(uri: String) { boards += uri }
        })
        val fragment = HelpFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        val list = fragment.requireView().findViewById<ListView>(android.R.id.list)

        // Row 1 opens a dialog whose positive button starts the board request; the uri arrives
        // asynchronously, hence the wait.
        list.performItemClick(null, 1, 1)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { boards.isNotEmpty() }
        // single() fails if more than one uri was reported; the token must split into three
        // dot-separated parts, and the middle one is decoded as URL-safe Base64 and searched for
        // the account's email.
        val token = boards.single().substringAfter("?token=")
        assertEquals(3, token.split(".").size)
        val claims = String(Base64.decode(token.split(".")[1], Base64.URL_SAFE))
        assertTrue(claims, claims.contains("\"email\":\"ann@example.com\""))

        list.performItemClick(null, 2, 2)
        val info = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(info, info.contains(Build.MODEL))
    }

    /** Types the phone, then the code the backend sent to it, and waits until the dialog closes. */
    private fun answerWithThePhoneAndItsCode(dialog: android.app.AlertDialog) {
        val input = find(dialog.window!!.decorView, EditText::class.java)!!
        input.setText("+1 555 0100")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The same field takes both answers: once the phone is accepted the dialog switches its
        // hint to the code prompt, which is what this wait detects.
        waitFor { input.hint == activity.getString(R.string.two_factor_code_hint) }
        // The code is read from the backend's pending one-time password for this account.
        input.setText(backend.getPendingOtp("ann@example.com"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !dialog.isShowing }
    }

    /** The profile's two-factor dialog, opened with the token of its password check, through the code. */
    private fun toggleTwoFactor(profile: UserProfileActivity) {
        // Each call requests a new security token, so the second toggle does not reuse the first
        // one's.
        val response = runBlocking {
            ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey
                .requestSecurityToken(mapOf("password" to EncryptedPrefs.encodePassword("ann's password")))
        }
        // Handing the token to the profile's presenter is what opens the dialog, under the tag
        // two-factor in the UserProfileFragment's child fragment manager.
        ViewModelProvider(profile).get(UserProfileScreenPresenterImpl::class.java)
            .showSecurityToken(response.body()!!.get("token").asString)
        ShadowLooper.idleMainLooper()
        val dialogFragment = profile.supportFragmentManager.fragments.first { it is UserProfileFragment }
            .childFragmentManager.findFragmentByTag("two-factor") as TwoFactorDialog
        val dialog = dialogFragment.requireDialog() as android.app.AlertDialog
        answerWithThePhoneAndItsCode(dialog)
        assertFalse(dialogFragment.isAdded)
    }

    @Test
    fun profileTurnsTwoFactorOnAndOffWithTheCodeSentToThePhone() {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        val status = profile.findViewById<TextView>(R.id.user_2fa_status)

        // The first pass switches two-factor on; the second, with the same phone and a new code,
        // switches it off, and the status label shows each result.
        toggleTwoFactor(profile)
        assertEquals(activity.getString(R.string.two_factor_auth_enabled), status.text.toString())
        toggleTwoFactor(profile)
        assertEquals(activity.getString(R.string.two_factor_auth_disabled), status.text.toString())
    }

    @Test
    fun twoFactorDialogRecreatedWithItsScreenTakesThePhoneAndTheCode() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.SplashScreen)
        controller.setup()
        val response = runBlocking {
            ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey
                .requestSecurityToken(mapOf("password" to EncryptedPrefs.encodePassword("ann's password")))
        }
        TwoFactorDialog.newInstance(response.body()!!.get("token").asString)
            .show(controller.get().supportFragmentManager, "two-factor")
        ShadowLooper.idleMainLooper()

        // Recreation rebuilds the dialog fragment from saved state, so it is looked up again by
        // tag instead of reusing the instance shown before.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val dialogFragment = controller.get().supportFragmentManager.findFragmentByTag("two-factor") as TwoFactorDialog
        val dialog = dialogFragment.requireDialog() as android.app.AlertDialog
        answerWithThePhoneAndItsCode(dialog)
        assertEquals(activity.getString(R.string.two_factor_auth_enabled), ShadowToast.getTextOfLatestToast())
    }
}
