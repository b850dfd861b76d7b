package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.export.SshKeyExporter

/** Shows the public key of the key in "ssh_key_extra" and exports it by share or by email. */
class SshKeyExpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_key_export_layout)
        val key = intent.getParcelableExtra<SshKeyDBModel>("ssh_key_extra") ?: return finish()
        title = key.label
        findViewById<TextView>(R.id.public_key_text_view).text = key.publicKey
        findViewById<Button>(R.id.export_key_share).setOnClickListener { SshKeyExporter.shareKey(this, key) }
        findViewById<Button>(R.id.export_key_email).setOnClickListener { SshKeyExporter.sendKeysByEmail(this, key) }
    }
}
