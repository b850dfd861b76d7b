package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R

/**
 * Host of the migration to the new encryption, started from the in-app message and from the
 * notifications list. Its screens come from NewCryptoViewModel's flow into the container.
 */
class NewCryptoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto_activity)
    }
}
