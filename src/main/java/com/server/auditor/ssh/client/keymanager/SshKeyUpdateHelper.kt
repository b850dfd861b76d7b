/*
 * Saves an SSH key that was created, imported or edited in the key manager activity. The work runs
 * on a background dispatcher: it builds the database model, derives a missing public key and key
 * type, then posts or puts the model through the key API adapter and broadcasts a refresh. Back on
 * the main thread, it returns the model to the caller through the activity result, finishes the
 * activity and starts a full sync. A non-cancelable progress dialog is shown while this runs.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valmenex.terminal.transport.ssh.keys.SshKeyType
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SshKeyUpdateHelper {

    /**
     * Tries the most reliable source first. An unencrypted key is parsed with no password, and an
     * encrypted key is decrypted when the passphrase matches. Only otherwise is the type guessed
     * from marker text. Parsed type codes outside 0 to 3 give NONE.
     */
    private fun detectKeyType(pkey: String, pass: String?): SshKeyType {
        val keyType = if (!Keygen.checkPrivateKeyEncrypted(pkey)) {
            when (Keygen.resetPrivateKeyPassword(pkey, null, null).type) {
                0 -> SshKeyType.RSA
                1 -> SshKeyType.DSA
                2 -> SshKeyType.ECDSA
                3 -> SshKeyType.ED25519
                else -> SshKeyType.NONE
            }
        } else {
            if (Keygen.checkPrivateKeyEncryptedWithPassword(pkey, pass)) {
                val sshKey = Keygen.resetPrivateKeyPassword(pkey, pass, null)
                when (sshKey.type) {
                    0 -> SshKeyType.RSA
                    1 -> SshKeyType.DSA
                    2 -> SshKeyType.ECDSA
                    3 -> SshKeyType.ED25519
                    else -> SshKeyType.NONE
                }
            } else {
                // The key can't be decrypted, so guess its type from the key text
                val type: SshKeyType = if (pkey.contains("begin rsa", true) || (pkey.contains("putty", true) && pkey.contains("ssh-rsa", true))) {
                    SshKeyType.RSA
                } else if (pkey.contains("begin ec", true) || pkey.contains("ecdsa", true)) {
                    SshKeyType.ECDSA
                } else if (pkey.contains("begin openssh", true) || pkey.contains("ssh-ed25519", true)) {
                    SshKeyType.ED25519
                } else {
                    // Markers are tested in order, so text matching several takes the first
                    // branch. Text with none of them is treated as DSA.
                    SshKeyType.DSA
                }
                type
            }
        }
        return keyType
    }

    /**
     * For new, import and view actions, the model is posted as a new item. For edit, the server id
     * and update time are copied from the stored row with local id identity, so the put replaces
     * that key. Any other action, including null, sends nothing.
     */
    private fun updateKey(action: String?, identity: Long, model: SshKeyDBModel, dateTime: String?) {
        when (action) {
            "new", "import", "android.intent.action.VIEW" -> SAFactory.getInstance().sshKeyApiAdapter.postItem(model)
            "edit" -> {
                val API = SAFactory.getInstance().sshKeyApiAdapter
                val DB = SAFactory.getInstance().sshKeyDBAdapter
                val existedSshKey = DB.getItemByLocalId(identity)
                model.idInDatabase = identity
                model.idOnServer = existedSshKey.idOnServer
                model.dateTime = dateTime
                model.updatedAtTime = existedSshKey.updatedAtTime

                API.putItem(model)
            }
        }
    }

    /**
     * Declared as a member extension, this can only be called where a SshKeyUpdateHelper is the
     * receiver in scope.
     */
    fun SshKeyManagerChangeActivity.continueCreating(
            action: String,
            identity: Long,
            title: String,
            publicKey: String,
            privateKey: String,
            passphrase: String
    ) {
        val mProgressDialog = ProgressDialog(this)
        mProgressDialog.setTitle(resources.getString(R.string.title_progressdialog_key_updating))
        mProgressDialog.setMessage(resources.getString(R.string.progressdialog_key_updating))
        mProgressDialog.setCancelable(false)
        mProgressDialog.setCanceledOnTouchOutside(false)
        mProgressDialog.show()
        val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        mainScope.launch {
            withContext(Dispatchers.Default) {
                // Uses a 24-hour pattern with an English locale, so the digits do not change with
                // the device locale. The same value is set on the model and passed to the edit
                // path.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                val dateTime = simpleDateFormat.format(Date())
                // An empty public key is derived from the private key, with the passphrase when it
                // is encrypted.
                val model = SshKeyDBModel(title, passphrase, privateKey,
                    publicKey.ifEmpty { Keygen.getPublicKey(privateKey, passphrase, title) ?: "" })
                model.dateTime = dateTime
                // Detection runs only when the model has no usable type, that is null or NONE.
                if (model.keyType == null || model.keyType == SshKeyType.NONE.name) {
                    model.keyType = detectKeyType(model.privateKey, model.passphrase).name
                }
                updateKey(action, identity, model, dateTime)
                val intent = Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS")
                localBroadcastManager.sendBroadcast(intent)
                // Attaches the saved model to the activity's own intent, which is the intent later
                // passed to setResult.
                this@continueCreating.intent.putExtra("extra_key", model as Parcelable)
            }
            // Runs on the main dispatcher only after the background block has finished, so the
            // result already carries the model.
            setResult(Activity.RESULT_OK, intent)
            finish()
            // The sync starts only after the key has been sent through the API adapter and the
            // activity has been told to finish.
            SAFactory.getInstance().syncServiceHelper.startFullSync()
        }
    }
}
