/*
 * Hosts team creation: onCreate places ManagerInviteFragment in the container, and createTeam,
 * declared by TeamCreationInterface, asks the server to send team-creation instructions to an
 * email. createTeam first checks network availability through BackgroundExecutor. On the main
 * thread it then shows a progress dialog and runs the blocking Retrofit call on a single-thread
 * dispatcher. It then either swaps in TeamInvitationSentFragment or shows an error, sets a
 * cancelled result and finishes.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class TeamCreationActivity : TransparentStatusBarActivity(), TeamCreationInterface {

    override fun getStatusBarColor() = 1

    private fun lockPortraitOnPhones() {
        if (!(resources.getBoolean(R.bool.isTablet))) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate so phones start in portrait. Devices
        // where the isTablet resource is true keep any orientation.
        lockPortraitOnPhones()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_creation_activity_layout)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, ManagerInviteFragment())
            .commit()
    }

    /**
     * A single worker thread, so requests from repeated createTeam calls run one after another.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    override fun createTeam(email: String) {
        val progressDialogBuilder = ProgressDialogBuilder("Sending invite")
        val supervisorJob = SupervisorJob()
        // Each call gets its own scope on the main dispatcher, so the toast, dialog and fragment
        // changes below run on the main thread.
        val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)
        BackgroundExecutor.execute { isNetworkAvailable ->
            coroutineScope.launch {
                // When the network is unavailable, no dialog is shown and the activity stays open.
                if (!isNetworkAvailable) {
                    Toast.makeText(this@TeamCreationActivity, "Network is unreachable! Try later.", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                progressDialogBuilder.show(this@TeamCreationActivity)
                val isSent = withContext(dispatcher) {
                    // Any exception from reading the key, building the client or executing the
                    // call becomes false. It then takes the same path as an unsuccessful HTTP
                    // status.
                    try {
                        val keyStorage = TermiusStorage.getInstance().keyValueStorage
                        val apiKey = ApiKeyStorage.readApiKey(keyStorage)
                        val client = RetrofitHelper.getAuthSyncRestInterface(apiKey)
                        // execute() blocks, which is why this runs on dispatcher. Only a 2xx
                        // status counts as sent.
                        client.requestTeamCreationInstructions(email).execute().isSuccessful
                    } catch (e: Exception) {
                        false
                    }
                }
                // Dismissed on both outcomes, before the result is acted on.
                progressDialogBuilder.dismiss()
                if (isSent) {
                    supportFragmentManager.beginTransaction().replace(R.id.container, TeamInvitationSentFragment()).commit()
                } else {
                    Toast.makeText(this@TeamCreationActivity, "Bad request", Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }
}
