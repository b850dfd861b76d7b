/*
 * Shows one key handed in by intent, then acts on it from the menu. The file export goes through
 * the system document picker and finishes in onActivityResult, while email and share are handed to
 * SshKeyExporter. Without the extra the activity finishes at once.
 */
package com.server.auditor.ssh.client.keymanager

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.export.SshKeyExporter
import com.valmenex.terminal.utils.logging.ErrorLogger
import java.io.IOException

/**
 * The screen of the key in "ssh_key_extra": its public key, shared with a button; its menu exports
 * the key to a file the user picks or sends its files by email.
 */
class SshKeyExpActivity : AppCompatActivity() {

    /**
     * Set in onCreate; when the extra is missing, onCreate calls finish and returns before this is
     * set.
     */
    private lateinit var key: SshKeyDBModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_key_export_layout)
        key = intent.getParcelableExtra<SshKeyDBModel>("ssh_key_extra") ?: return finish()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = key.label
        findViewById<TextView>(R.id.public_key_text_view).text = key.publicKey
        findViewById<Button>(R.id.export_key_share).setOnClickListener { SshKeyExporter.shareKey(this, key) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ssh_key_export_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The picker proposes the key's label as file name, and the chosen file returns with
            // this request code.
            R.id.export_to_file -> startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/octet-stream")
                .putExtra(Intent.EXTRA_TITLE, key.label), EXPORT_TO_FILE_REQUEST_CODE)
            R.id.export_via_email -> SshKeyExporter.sendKeysByEmail(this, key)
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled items report true so the menu stops there, while other ids go to the
        // superclass.
        return true
    }

    /** The private key is written to the file picked for it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancel, or a result without a URI end here without writing
        // anything.
        if (requestCode != EXPORT_TO_FILE_REQUEST_CODE || resultCode != RESULT_OK || uri == null) return
        try {
            // The private key text is written as UTF-8 bytes, and use closes the stream even when
            // the write fails.
            contentResolver.openOutputStream(uri)!!.use { it.write(key.privateKey.toByteArray()) }
        } catch (e: IOException) {
            ErrorLogger.report(e)
            Toast.makeText(this, R.string.unexpected_error, Toast.LENGTH_LONG).show()
        }
    }

    private companion object {
        /**
         * Any value works, as long as onActivityResult compares against the same constant.
         */
        const val EXPORT_TO_FILE_REQUEST_CODE = 1
    }
}
