/*
 * Runs the login and registration flow in one activity, whose screens are fragments swapped into a
 * single container. A view model fetched in onCreate acts as the presenter. The activity passes
 * itself and its launch intent to it, and forwards back presses and activity results to it. It
 * also implements the presenter's navigation callbacks, which switch fragments, show progress and
 * two-factor dialogs, open a link or finish with a result. Each screen switch also restyles the
 * status bar. The dialog and presenter fields are lateinit and set in onCreate, so no callback may
 * arrive before it runs.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.UserInfoController
import com.server.auditor.ssh.client.login.presenter.LoginRegistrationViewModel
import com.server.auditor.ssh.client.login.presenter.PasswordFormContract
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder

class LoginActivity : TransparentStatusBarActivity(), PasswordFormContract.NavigationContract {

    private lateinit var progressDialogBuilder: ProgressDialogBuilder
    private lateinit var userProfile2FaDialog: UserInfoController

    /**
     * Comes from ViewModelProvider, so it is the same instance across configuration changes for as
     * long as the activity's view model store lives.
     */
    private lateinit var presenter: PasswordFormContract

    /**
     * Uses replace without addToBackStack, so no fragment back stack builds up; back presses are
     * handled by the presenter instead.
     */
    override fun showSetupScreen() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.login_screen_root, MasterPasswordFragment())
        fragmentTransaction.commit()
        // This screen and the account screen pass the fixed mode 1, while the login, welcome and
        // lucky login screens pass the stored status bar theme.
        applyStatusBarStyle(
            this,
            1
        )
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showLoginScreen() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.login_screen_root, RegistrationFragment.newInstance())
        fragmentTransaction.commit()
        val termiusStorage = TermiusStorage.getInstance()
        applyStatusBarStyle(
            this,
            termiusStorage.statusBarTheme
        )
    }

    override fun showProgress() {
        // launchWhenStarted holds the block until the lifecycle is at least STARTED, so no dialog
        // is shown from the background; the isShowing check stops repeated calls from stacking a
        // second dialog.
        lifecycleScope.launchWhenStarted {
            if (!progressDialogBuilder.isShowing)
                progressDialogBuilder.show(this@LoginActivity)
        }
    }

    override fun hideProgress() {
        lifecycleScope.launchWhenStarted {
            if (progressDialogBuilder.isShowing)
                progressDialogBuilder.dismiss()
        }
    }

    override fun show2FaAuthyCodeRequest() {
        lifecycleScope.launchWhenStarted {
            // The code typed into the dialog reaches the presenter through onPasswordEntered, the
            // same method a password goes through.
            userProfile2FaDialog.showCodeDialog(object : UserInfoController.Listener {
                override fun onAuthyCode(code: String) {
                    presenter.onPasswordEntered(code)
                }
            })
        }
    }

    override fun set2FaErrorMessage(error: String) {
        lifecycleScope.launchWhenStarted {
            userProfile2FaDialog.showError(error)
        }
    }

    override fun hide2FaProgress() {
        lifecycleScope.launchWhenStarted {
            userProfile2FaDialog.showProgress(false)
        }
    }

    override fun show2FaProgress() {
        lifecycleScope.launchWhenStarted {
            userProfile2FaDialog.showProgress(true)
        }
    }

    override fun dismiss2FaProgress() {
        lifecycleScope.launchWhenStarted {
            userProfile2FaDialog.dismiss()
        }
    }

    /**
     * setResult must come before finish, or the calling activity would not receive resultCode.
     */
    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun openEncryptionInfoLink() {
        val url = getString(R.string.learn_more_about_encryption_link)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity returns null when no installed app can view the URL; the dialog then
        // shows the URL itself instead of failing to start an activity.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun launchIntentForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun showAccountScreen() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.login_screen_root, TeamLoginFragment())
        fragmentTransaction.commit()
        applyStatusBarStyle(this, 1)
    }

    override fun showWelcomeScreen() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.login_screen_root, LoginFragment())
        fragmentTransaction.commit()
        val termiusStorage = TermiusStorage.getInstance()
        applyStatusBarStyle(this, termiusStorage.statusBarTheme)
    }

    override fun showLuckyLoginScreen() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.login_screen_root, LuckyLoginFragment())
        fragmentTransaction.commit()
        applyStatusBarStyle(this, TermiusStorage.getInstance().statusBarTheme)
    }

    /**
     * Reads the window attributes, sets or clears the bits, then assigns them back, because the
     * window only applies the change on that assignment. Example: flags 0b0110, bits 0b0010, on
     * false gives 0b0110 and 0b1101 = 0b0100.
     */
    private fun setWindowFlag(win: Window, bits: Int, on: Boolean) {
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    // Draws content behind a transparent status bar on API 23+, falls back to a translucent status bar below.
    private fun applyStatusBarStyle(activity: AppCompatActivity, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(
                activity.window,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                true
            )
            setWindowFlag(activity.window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            activity.window.statusBarColor = Color.TRANSPARENT

            val decorView = activity.window.decorView
            // Combines the mode's flag from StatusBarHelper with LAYOUT_FULLSCREEN and
            // LAYOUT_STABLE, so content is laid out under the transparent status bar with stable
            // insets.
            decorView.systemUiVisibility =
                StatusBarHelper.systemUiFlagFor(mode) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            setWindowFlag(
                activity.window,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                false
            )
            setWindowFlag(activity.window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
    }

    /**
     * Results of intents started through launchIntentForResult come back here and reach the
     * presenter with their original request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the default back behaviour never runs; leaving the activity depends
     * on the presenter, for example through finishWithResult.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val termiusStorage = TermiusStorage.getInstance()
        // Keeps the login screen out of screenshots and the recent apps preview.
        if(termiusStorage.isSecureScreen) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.login_activity_layout)

        // Both dialogs are created before the presenter attaches, since the presenter's callbacks
        // use them.
        progressDialogBuilder =
            ProgressDialogBuilder(resources.getString(R.string.progressdialog_login))
        userProfile2FaDialog = UserInfoController(this)

        val dataModel = ViewModelProvider(this)
            .get(RepositoryViewModel::class.java)

        presenter = ViewModelProvider(this)
            .get(LoginRegistrationViewModel::class.java)

        // Called last, after the layout and dialogs exist, so callbacks the presenter makes at
        // once find everything initialised.
        presenter.onViewAttached(this, intent)
    }

    override fun onDestroy() {
        // Dismissing open dialogs before super.onDestroy keeps their windows from outliving the
        // destroyed activity.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (userProfile2FaDialog.isShowing)
            userProfile2FaDialog.dismiss()
        if (progressDialogBuilder.isShowing)
            progressDialogBuilder.dismiss()
        super.onDestroy()
    }
}
