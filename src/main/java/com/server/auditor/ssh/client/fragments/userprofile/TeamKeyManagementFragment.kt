/*
 * Lists team members' public keys and lets the user confirm one, which sends that member the team
 * key encrypted for their public key. Fetches run on the IO dispatcher with the stored API key and
 * post the result into TeamPublicKeysViewModel's LiveData. An observer set up in onViewCreated
 * refills the adapter from that LiveData. A fetch starts on every onResume, on every
 * swipe-to-refresh, and after every confirmation attempt while the view still exists. onResume
 * follows onViewCreated in the lifecycle, so the view model and view exist before the first fetch.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.KeyApiClient
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class TeamKeyManagementFragment: Fragment() {
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: TeamPublicKeysViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.team_key_management_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again each time the screen returns to the foreground, not only on
        // first display.
        requestMemberPublicKeys()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[TeamPublicKeysViewModel::class.java]
        setupToolbar()
        // The adapter starts empty and keeps the same list object, which the observer below
        // empties and refills in place.
        val publicKeyAdapter = TeamMemberPublicKeyAdapter(ArrayList())
        // The confirm callback gets the tapped member's TeamMemberPublicKey.
        publicKeyAdapter.setOnConfirmListener { confirmMemberKey(it) }
        requireView().findViewById<RecyclerView>(ViewIds.keys_recycler)
            .adapter = publicKeyAdapter
        requireView().findViewById<RecyclerView>(ViewIds.keys_recycler)
            .layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.keys_swipe_refresh_layout)
            .setOnRefreshListener  {
                requestMemberPublicKeys()
            }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // Values posted from the IO thread reach it on the main thread, and each one replaces
        // every row and stops the spinner.
        viewModel.getPublicKeys().observe(viewLifecycleOwner) { list ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.keys_swipe_refresh_layout).isRefreshing = false
            publicKeyAdapter.items.clear()
            publicKeyAdapter.items.addAll(list.objects)
            publicKeyAdapter.notifyDataSetChanged()
        }
    }


    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(ViewIds.toolbar).let { toolbar ->
            toolbar.title = "Team public keys"
            toolbar.setNavigationIcon(R.drawable.arrow_left_float_light)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
    }

    /** Gives the member the team key, encrypted for the member's public key, then reloads the list. */
    private fun confirmMemberKey(member: TeamMemberPublicKey) {
        // A member with no public key is skipped silently, with no request sent and no reload.
        val publicKey = member.publicKey ?: return
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // If no API key is stored, nothing is sent, but the reload below still runs because it
            // sits outside this let.
            TermiusStorage.getInstance().getApiKey()?.let { apiKey ->
                try {
                    // If encryptTeamKeyFor returns null, nothing is posted. Any exception from
                    // decoding, encryption or the request is logged and swallowed, and the list is
                    // still reloaded.
                    EncryptionHelper().encryptTeamKeyFor(EncryptionHelper.decode(publicKey))?.let { encryptedKey ->
                        KeyApiClient().apply { setApiKey(apiKey) }
                            .postEncryptionKey(NewEncryptedEncryptionKey(member.user, EncryptionHelper.encode(encryptedKey)))
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            // The list is reloaded only while the screen is still shown.
            withContext(Dispatchers.Main) { if (view != null) requestMemberPublicKeys() }
        }
    }

    private fun requestMemberPublicKeys() {
        // This uses requireView, so every caller must run on the main thread while the view
        // exists: onResume, the refresh listener, or the Main context after a confirmation.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.keys_swipe_refresh_layout).isRefreshing = true
        // The network call runs on a background thread, off the main thread.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // With no API key, no request is made and the elvis branch below only stops the
            // spinner.
            TermiusStorage.getInstance().getApiKey()?.let { apiKey ->
                val client = KeyApiClient().apply {
                    setApiKey(apiKey)
                }

                try {
                    val list = client.requestTeamMemberPublicKeys()
                    // postValue is used because this runs on an IO thread. setValue would need the
                    // main thread.
                    viewModel.getPublicKeys().postValue(list)
                } catch (e: Exception) {
                    Timber.e(e)
                } finally {
                    // finally stops the spinner on both success and failure. It uses view?.
                    // because the view may be gone by now, and requireView would throw.
                    withContext(Dispatchers.Main) {
                        view?.findViewById<SwipeRefreshLayout>(ViewIds.keys_swipe_refresh_layout)?.isRefreshing = false
                    }
                }

            } ?: run {
                // Without this, the spinner started above would keep turning when no API key is
                // stored.
                withContext(Dispatchers.Main) {
                    view?.findViewById<SwipeRefreshLayout>(ViewIds.keys_swipe_refresh_layout)?.isRefreshing = false
                }
            }
        }
    }
}
