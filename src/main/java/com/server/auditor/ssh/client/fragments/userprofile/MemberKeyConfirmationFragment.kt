/*
 * Shows the stored public key and its SHA-256 fingerprint as single-line Base64 text, under a
 * toolbar that becomes the activity's action bar. onCreateView inflates the layout, and
 * onViewCreated then reads the payload from TermiusStorage, writes the key, hashes it and writes
 * the fingerprint. When the payload is null, both text views keep their layout contents.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.util.concurrent.Executors

class MemberKeyConfirmationFragment: Fragment() {
    /**
     * A dispatcher backed by a one-thread pool, so coroutines started on it run one at a time off
     * the main thread.
     */
    private val scope = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.member_key_confirmation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val publicKeyViewModel = ViewModelProvider(this)[TeamKeyViewModel::class.java]
        // This needs the inflated view, so it can only run after onCreateView has returned.
        setupToolbar()

        // A null payload skips the key, the fingerprint and the QR step entirely.
        TermiusStorage.getInstance().getPayload()?.let { publicKey ->
            requireView().findViewById<AppCompatTextView>(ViewIds.public_key_text_view).text =
                Base64.encodeToString(publicKey, Base64.NO_WRAP)

            // For SHA-256, digest returns 32 bytes, and NO_WRAP Base64 turns them into 44
            // characters ending in one '=' pad.
            MessageDigest.getInstance("SHA-256")?.let { digest ->
                val fingerPrint = digest.digest(publicKey)
                requireView().findViewById<AppCompatTextView>(ViewIds.fingerprint_text_view).text =
                    Base64.encodeToString(fingerPrint, Base64.NO_WRAP)

                val b64EncodedFingerPrint = Base64.encodeToString(fingerPrint, Base64.NO_WRAP)
                requireView().findViewById<AppCompatTextView>(ViewIds.link_text_view).text = ""
                // The block is queued to the main thread through the image view and runs after the
                // current pass finishes.
                requireView().findViewById<ImageView>(ViewIds.qr_code_image_view).post {
                    CoroutineScope(scope + SupervisorJob()).launch {
                    }
                }
            }
        }
    }

    /**
     * The cast to AppCompatActivity throws if the host activity is of any other type.
     */
    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(ViewIds.toolbar).let { toolbar ->
            toolbar.title = "Team public keys"
            toolbar.setNavigationIcon(R.drawable.arrow_left_float_light)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
    }
}
