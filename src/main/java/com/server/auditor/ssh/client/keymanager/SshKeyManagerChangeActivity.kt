/*
 * Fills an ssh key form from the key passed in the intent, then checks it on Save before handing
 * the values to SshKeyUpdateHelper. onCreate reads the extra once, binds the four fields and wires
 * Save. The click checks the title, then the private key, then the passphrase, and stops at the
 * first failure with an error on that field.
 */
package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.termius.libtermius.Keygen

/**
 * Edits an ssh key before it is saved: the intent's action ("new", "import", "edit" or VIEW) and
 * its "ssh_key_extra" key fill the fields; Save hands them to SshKeyUpdateHelper, unless the title
 * is empty, the private key field holds no private key, or a passphrase given doesn't open the
 * encrypted private key.
 */
class SshKeyManagerChangeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_key_change_layout)
        // Null when the activity starts without a key; the fields then start empty and the id sent
        // on Save is -1.
        val key = intent.getParcelableExtra<SshKeyDBModel>("ssh_key_extra")
        val title = findViewById<EditText>(R.id.key_title_field)
        val publicKey = findViewById<EditText>(R.id.key_public_field)
        val privateKey = findViewById<EditText>(R.id.key_private_field)
        val passphrase = findViewById<EditText>(R.id.key_passphrase_field)
        // Only on a fresh start: after recreation the EditTexts restore their own text, and
        // refilling them from the extra would overwrite what the user typed.
        if (savedInstanceState == null && key != null) {
            title.setText(key.label)
            publicKey.setText(key.publicKey)
            privateKey.setText(key.privateKey)
            passphrase.setText(key.passphrase)
        }
        findViewById<Button>(R.id.save).setOnClickListener {
            if (title.text.isNullOrEmpty()) {
                title.error = getString(R.string.required_field)
                return@setOnClickListener
            }
            val pem = privateKey.text.toString()
            // Only keys that are not encrypted are parsed here, with no passphrase, and a result
            // whose type is -1 rejects the key; encrypted keys pass on to the passphrase check
            // below.
            if (!Keygen.checkPrivateKeyEncrypted(pem) && Keygen.resetPrivateKeyPassword(pem, null, null).type == -1) {
                privateKey.error = getString(R.string.import_failed)
                return@setOnClickListener
            }
            val pass = passphrase.text.toString()
            // An empty passphrase skips this check, so an encrypted key can be saved without one;
            // a passphrase that is given is tested only against an encrypted key.
            if (pass.isNotEmpty() && Keygen.checkPrivateKeyEncrypted(pem) && !Keygen.checkPrivateKeyEncryptedWithPassword(pem, pass)) {
                passphrase.error = getString(R.string.wrong_passphrase)
                return@setOnClickListener
            }
            with(SshKeyUpdateHelper()) {
                // When the intent has no action, the helper is told "new".
                continueCreating(intent.action ?: "new", key?.idInDatabase ?: -1, title.text.toString(),
                    publicKey.text.toString(), pem, pass)
            }
        }
    }
}
