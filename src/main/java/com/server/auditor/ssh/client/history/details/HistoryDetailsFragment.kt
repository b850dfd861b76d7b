/*
 * Shows the details of one connection history entry and lets the user reconnect to it, add it as a
 * host or delete it. The entry arrives as a parcelable UsedHost in the fragment arguments and is
 * read in onCreateView. onViewCreated then fills some rows directly and binds the rest to LiveData
 * in HistoryItemViewModel, hiding each row whose value is empty. The reconnect menu item becomes a
 * spinning ImageView: a click starts a terminal session, and event bus messages received between
 * onStart and onStop stop the spinner and refresh the view model once the connection is no longer
 * connecting. onCreate must run before onViewCreated because it creates the view model.
 */
package com.server.auditor.ssh.client.history.details

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.callbacks.SessionStartListener
import com.server.auditor.ssh.client.history.base.BaseFragment
import com.server.auditor.ssh.client.interfaces.ProductBoardHost
import com.server.auditor.ssh.client.models.UsedHost
import com.server.auditor.ssh.client.models.connections.ConnectionType
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties
import com.server.auditor.ssh.client.sessions.events.TerminalSessionEvent
import com.server.auditor.ssh.client.ui.EditorLockEvent
import com.server.auditor.ssh.client.utils.EventBus
import com.server.auditor.ssh.client.utils.PasswordUtils
import com.server.auditor.ssh.client.utils.ThemeUtils
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.analytics.AvoTracker
import com.server.auditor.ssh.client.widget.editors.EnvironmentVariablesEditorLayout
import org.greenrobot.eventbus.Subscribe

class HistoryDetailsFragment : BaseFragment(), ProductBoardHost {

    /**
     * Set from the "connection_bundle" argument in onCreateView and read by nearly every later
     * method, so if that argument is missing the first read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentUsedHost: UsedHost
    /**
     * Created in onCreate only when an activity is attached; it owns the LiveData that the
     * observers in onViewCreated render.
     */
    private lateinit var historyItemViewModel: HistoryItemViewModel

    /**
     * Loaded in onCreate and set to repeat forever, so it spins until clearAnimation is called in
     * stopReconnecting or onStop.
     */
    private lateinit var reconnectRotation: Animation

    /**
     * Starts as the history entry's id from the arguments and is replaced by the session id once
     * reconnect starts a session; both event handlers use it to look up the active connection.
     */
    private var connectionId: Long = 0

    /**
     * Action view of the reconnect menu item; it stays null until the options menu is created,
     * hence the safe calls.
     */
    private var reconnectImageView: ImageView? = null

    /**
     * Disabled along with deleteMenuItem while a reconnect is running, and enabled again by
     * stopReconnecting.
     */
    private var addToHostMenuItem: MenuItem? = null

    private var deleteMenuItem: MenuItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the view model to derive its display values from the stored entry; the observers
        // registered below render whatever it publishes.
        historyItemViewModel.updateDetails(TermiusApplication.getTermiusAppContext(), currentUsedHost)

        // The connection type sets at most one of these two. For any other type both stay null, so
        // the local path row and the port, user, password and proxy rows are all hidden.
        var localConnectionProperties: LocalProperties? = null
        // Holds the remote properties of either an SSH or a Telnet connection
        var sshProperties: ConnectionRemoteProperties? = null
        if (currentUsedHost.type == ConnectionType.ssh) {
            sshProperties = currentUsedHost.sshProperties
        } else if (currentUsedHost.type == ConnectionType.telnet) {
            sshProperties = currentUsedHost.telnetProperties
        } else if (currentUsedHost.type == ConnectionType.local) {
            localConnectionProperties = currentUsedHost.localProperties
        }

        // Environment variables are read from safeSshProperties for every connection type. Parsed
        // pairs are joined one per line, so the pairs (LANG, C) and (TERM, xterm) become
        // "LANG=C\nTERM=xterm".
        if (TextUtils.isEmpty(currentUsedHost.safeSshProperties.environmentVariables)) {
            // A null value makes the observer below hide the environment variables row.
            historyItemViewModel.getEnvironmentVariables().value = null
        } else {
            val builder = StringBuilder()
            val environmentVariables =
                EnvironmentVariablesEditorLayout.parse(currentUsedHost.safeSshProperties.environmentVariables)
            for (environmentVariable: Pair<String, String> in environmentVariables) {
                // The newline goes before every pair except the first, so the text has no trailing
                // line break.
                if (builder.isNotEmpty()) {
                    builder.append("\n")
                }
                builder
                    .append(environmentVariable.first)
                    .append("=")
                    .append(environmentVariable.second)
            }
            // If parsing yields no pairs, the builder stays empty and this method leaves the
            // LiveData value unset.
            if (TextUtils.isEmpty(builder).not()) {
                historyItemViewModel.getEnvironmentVariables().value = builder.toString()
            }
        }

        // The shell path row is shown only when the entry is a local connection.
        if (localConnectionProperties == null) {
            requireView()
                .findViewById<LinearLayout>(ViewIds.local_properties_path_layout)
                .visibility = View.GONE
        } else {
            requireView()
                .findViewById<LinearLayout>(ViewIds.local_properties_path_layout)
                .visibility = View.VISIBLE
            requireView()
                .findViewById<TextView>(ViewIds.local_properties_path_value)
                .text = localConnectionProperties.localShellPath
        }

        // The mosh row shows the server command whenever mosh is enabled in safeSshProperties,
        // whatever the connection type.
        if (currentUsedHost.safeSshProperties.isUseMosh) {
            requireView()
                    .findViewById<LinearLayout>(ViewIds.mosh_command_layout)
                    .visibility = View.VISIBLE
            requireView()
                    .findViewById<TextView>(ViewIds.mosh_command_value)
                    .text = currentUsedHost.safeSshProperties.moshServerCommand
        } else {
            requireView()
                    .findViewById<LinearLayout>(ViewIds.mosh_command_layout)
                    .visibility = View.GONE
        }

        // The value is set above, before this observer exists. LiveData hands its latest value to
        // a new observer once the view lifecycle is started, so the row still updates. Tying
        // observers to viewLifecycleOwner removes them when the view is destroyed.
        historyItemViewModel.getEnvironmentVariables().observe(viewLifecycleOwner, Observer { data ->
            if (data.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.environment_variables_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.environment_variables_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.environment_variables_value)
                    .text = data
            }
        })

        // The alias and status rows are never hidden; a null or empty value just leaves their text
        // blank.
        historyItemViewModel.getAlias().observe(viewLifecycleOwner, Observer { data ->
            requireView().findViewById<TextView>(ViewIds.alias_value).text = data
        })

        // The error, connection time and relative date rows follow the same rule: each row is
        // visible only while its value is non-empty.
        historyItemViewModel.getErrorMessage().observe(viewLifecycleOwner, Observer { data ->
            if (data.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.error_message_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.error_message_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.error_message_value)
                    .text = data
            }
        })

        historyItemViewModel.getStatus().observe(viewLifecycleOwner, Observer { data ->
            requireView().findViewById<TextView>(ViewIds.status_value).text = data
        })

        historyItemViewModel.getConnectionTime().observe(viewLifecycleOwner, Observer { data ->
            if (data.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.connection_time_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.connection_time_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.connection_time_value)
                    .text = data
            }
        })

        historyItemViewModel.getRelativeDate().observe(viewLifecycleOwner, Observer { data ->
            if (data.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.relative_date_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.relative_date_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.relative_date_value)
                    .text = data
            }
        })
        // The address row is hidden for local connections and for any entry whose host is empty.
        if (currentUsedHost.type != ConnectionType.local) {
            if (TextUtils.isEmpty(currentUsedHost.host).not()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.host_address_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.host_address_value)
                    .text = currentUsedHost.host
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.host_address_layout)
                    .visibility = View.GONE
            }
        } else {
            requireView()
                .findViewById<LinearLayout>(ViewIds.host_address_layout)
                .visibility = View.GONE
        }

        // getProtocolName returns null for types it does not map, and a null or empty result hides
        // the row.
        val protocolName = getProtocolName(currentUsedHost)
        if (protocolName.isNullOrEmpty()) {
            requireView()
                .findViewById<LinearLayout>(ViewIds.protocol_name_layout)
                .visibility = View.GONE
        } else {
            requireView()
                .findViewById<LinearLayout>(ViewIds.protocol_name_layout)
                .visibility = View.VISIBLE
            requireView()
                .findViewById<TextView>(ViewIds.protocol_name_value)
                .text = protocolName
        }

        // For SSH and Telnet the port row is always shown, using the default port when none is
        // stored. The user, password and proxy rows appear only when those values exist.
        if (sshProperties != null) {
            requireView()
                .findViewById<LinearLayout>(ViewIds.port_layout)
                .visibility = View.VISIBLE
            requireView()
                .findViewById<TextView>(ViewIds.port_value)
                .text = sshProperties.portOrDefaultValue.toString()
            if (sshProperties.user.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.username_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.username_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.username_value)
                    .text = sshProperties.user
            }
            if (sshProperties.password.isNullOrEmpty()) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.password_layout)
                    .visibility = View.GONE
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.password_layout)
                    .visibility = View.VISIBLE
                // The screen only ever shows the masked form that PasswordUtils.maskPassword
                // produces, never the stored password.
                requireView()
                    .findViewById<TextView>(ViewIds.password_mutated_value)
                    .text = PasswordUtils.maskPassword(sshProperties.password)
            }
            if (sshProperties.proxy != null) {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.proxy_layout)
                    .visibility = View.VISIBLE
                requireView()
                    .findViewById<TextView>(ViewIds.proxy_value)
                    .text = sshProperties.proxy.toString()
            } else {
                requireView()
                    .findViewById<LinearLayout>(ViewIds.proxy_layout)
                    .visibility = View.GONE
            }
        } else {
            // Local connections and unknown types have none of the remote rows.
            requireView()
                .findViewById<LinearLayout>(ViewIds.port_layout)
                .visibility = View.GONE
            requireView()
                .findViewById<LinearLayout>(ViewIds.username_layout)
                .visibility = View.GONE
            requireView()
                .findViewById<LinearLayout>(ViewIds.password_layout)
                .visibility = View.GONE
            requireView()
                .findViewById<LinearLayout>(ViewIds.proxy_layout)
                .visibility = View.GONE
        }
    }

    /**
     * Both handled items return true to mark the click as consumed; any other id goes to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_to_host -> returnToHistory()
            R.id.delete -> deleteHost()
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * setupReconnectMenu looks up the inflated items, so it must run after inflate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.connection_editor_menu, menu)
        setupReconnectMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * setHasOptionsMenu is what makes the host call onCreateOptionsMenu for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            historyItemViewModel = ViewModelProvider(this).get(HistoryItemViewModel::class.java)
            reconnectRotation = AnimationUtils.loadAnimation(it, R.anim.rotate_reconnect).apply {
                repeatCount = Animation.INFINITE
            }
        }
        setHasOptionsMenu(true)
    }

    /**
     * Opens a new terminal session for the stored entry. The callback points the view model at the
     * live connection and stores its id, which onSessionConnected and onHistoryUpdated then match
     * against.
     */
    private fun reconnect() {
        activity?.let {
            TerminalConnectionManager.startTerminalSession(it, currentUsedHost, object : SessionStartListener {
                override fun onSessionStarted(connectionId: Int) {
                    historyItemViewModel.updateDetails(
                        TermiusApplication.getTermiusAppContext(),
                        SessionManager.getInstance().getActiveConnection(connectionId)
                    )
                    this@HistoryDetailsFragment.connectionId = connectionId.toLong()
                }
            })
        }
    }

    /**
     * Acts only when connectionId is positive and equals the event's id. It stops the spinner
     * unless the connection is still connecting, refreshes the details, and then pops the back
     * stack even if no active connection is found.
     */
    @Subscribe
    fun onSessionConnected(event: TerminalSessionEvent) {
        if (connectionId > 0 && connectionId == event.connectionId.toLong()) {
            val activeConnection = SessionManager.getInstance().getActiveConnection(connectionId.toInt())
            activeConnection?.let {
                if (activeConnection.connectionStatus != ConnectionStatus.connecting) {
                    stopReconnecting()
                }
                historyItemViewModel.updateDetails(TermiusApplication.getTermiusAppContext(), activeConnection)
            }
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Any history update refreshes the details from the active connection with the stored id,
     * without looking at the event. If no connection with that id is active, nothing happens.
     */
    @Subscribe
    fun onHistoryUpdated(ignore: HistoryUpdateEvent) {
        val activeConnection = SessionManager.getInstance().getActiveConnection(connectionId.toInt())
        activeConnection?.let {
            if (activeConnection.connectionStatus != ConnectionStatus.connecting) {
                stopReconnecting()
            }
            historyItemViewModel.updateDetails(TermiusApplication.getTermiusAppContext(), activeConnection)
        }
    }

    override fun getTitleRes() = R.string.connect_to

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The entry and its id come from the arguments written by newInstance; a missing or null
        // parcelable leaves both fields untouched.
        arguments?.let { usedHostBundle ->
            usedHostBundle.getParcelable<UsedHost>("connection_bundle")?.let { usedHost ->
                currentUsedHost = usedHost
                connectionId = usedHost.id
            }
        }

        val view = inflater.inflate(R.layout.history_details_fragment, container, false)
        // Posts an unlocked EditorLockEvent while this view exists. onDestroyView posts the locked
        // one, so the two posts must stay paired.
        EventBus.getInstance().post(EditorLockEvent(false))

        return wrapContentView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().post(EditorLockEvent(true))
    }

    override fun onStart() {
        super.onStart()
        // The @Subscribe methods receive events only between this register call and the unregister
        // in onStop.
        EventBus.getInstance().register(this)
    }

    override fun onStop() {
        EventBus.getInstance().unregister(this)
        // Leaving the screen ends the spin animation and restores the click listener, so a
        // reconnect can be started again after returning; the menu items keep their current
        // enabled state.
        reconnectImageView?.also { reconnectImageView ->
            reconnectImageView.setOnClickListener(::onReconnectClickListener)
            reconnectImageView.clearAnimation()
        }
        super.onStop()
    }

    private fun onReconnectClickListener(view: View) {
        // Removing the listener stops repeated taps from starting a second session. Add and delete
        // stay disabled until stopReconnecting runs.
        view.startAnimation(reconnectRotation)
        reconnectImageView?.setOnClickListener(null)
        addToHostMenuItem?.isEnabled = false
        deleteMenuItem?.isEnabled = false
        reconnect()
    }

    private fun stopReconnecting() {
        reconnectImageView?.clearAnimation()
        reconnectImageView?.setOnClickListener(::onReconnectClickListener)
        addToHostMenuItem?.isEnabled = true
        deleteMenuItem?.isEnabled = true
    }

    /**
     * Logs a host-creation analytics event with origin HISTORY, then sends result code 0 with no
     * data to the receiver passed to newInstance. If the receiver is missing, nothing is sent.
     */
    private fun returnToHistory(): Boolean {
        AnalyticsTracker.getInstance().sendAddHostEvent(AvoTracker.HostCreationOrigin.HISTORY)
        val resultReceiver: ResultReceiver? = requireArguments().getParcelable("result_receiver_bundle")
        resultReceiver?.send(0, null)
        return true
    }

    /**
     * Hands this fragment and the entry to HostDeleter; returning true consumes the menu click.
     */
    private fun deleteHost(): Boolean {
        HostDeleter.delete(this, currentUsedHost)
        return true
    }

    /**
     * Replaces the reconnect item's default rendering with an ImageView action view that reuses
     * the item's own icon. The reconnect_image_view layout must have an ImageView as its root, or
     * the cast throws ClassCastException.
     */
    private fun setupReconnectMenu(menu: Menu) {
        val reconnectMenuItem = menu.findItem(R.id.reconnect)
        addToHostMenuItem = menu.findItem(R.id.add_to_host)
        deleteMenuItem = menu.findItem(R.id.delete)

        with(reconnectMenuItem) {
            setActionView(R.layout.reconnect_image_view)
            val imageView = actionView as ImageView
            reconnectImageView = imageView
            reconnectImageView?.apply {
                setImageDrawable(icon)
                setOnClickListener(::onReconnectClickListener)
            }
        }
        ThemeUtils.applyMenuTint(menu, false)
    }

    /**
     * Telnet and local return the enum's toString. SSH returns the mosh string resource when mosh
     * is enabled and ssh's toString otherwise. Any other type returns null, which hides the
     * protocol row.
     */
    private fun getProtocolName(usedHost: UsedHost): String? {
        when (usedHost.type) {
            ConnectionType.telnet, ConnectionType.local -> return usedHost.type.toString()
            ConnectionType.ssh -> {
                val sshProperties = usedHost.safeSshProperties
                return if (sshProperties.isUseMosh) {
                    getString(R.string.mosh)
                } else {
                    ConnectionType.ssh.toString()
                }
            }
            else -> {}
        }

        return null
    }

    companion object {
        /**
         * Puts the entry and the result receiver into the arguments under the keys that
         * onCreateView and returnToHistory read.
         */
        fun newInstance(usedHost: UsedHost, resultReceiver: ResultReceiver): Fragment {
            return putArguments(HistoryDetailsFragment(), usedHost, resultReceiver)
        }

        private fun putArguments(fragment: Fragment, usedHost: UsedHost, resultReceiver: ResultReceiver): Fragment {
            fragment.arguments = Bundle().apply {
                putParcelable("connection_bundle", usedHost)
                putParcelable("result_receiver_bundle", resultReceiver)
            }
            return fragment
        }
    }
}
