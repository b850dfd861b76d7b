/*
 * Quick connect screen: when the connect button is pressed, the text field's content is parsed
 * into a Connection. If parsing fails, the field shows an error and nothing else happens. If it
 * succeeds, a terminal session is started through TerminalConnectionManager, and only then does
 * the listener, if one is set, get onConnect. parseConnection is static and reads nothing from the
 * fragment.
 */
package com.server.auditor.ssh.client.ui.quickconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

/**
 * Quick connect: an SSH address typed as [user@]host[:port] becomes a connection, whose session is
 * started before the listener hears of it.
 */
public class BaseQuickConnectFragment extends Fragment implements SidePanel {

    /** Told about the connection typed. Each host overrides the calls it needs. */
    public interface QuickConnectListener {
        /**
         * Every default is empty, so a listener that overrides none of them ignores every event.
         */
        default void onConnect(Connection connection) {
        }

        default void onConnectionChanged(int connectionType, Connection connection) {
        }

        default void onConnectionSelected(int terminalId, Connection connection) {
        }

        default void onConnectionAdded(Connection connection) {
        }
    }

    /**
     * Assigned in onCreateView; connect reads it, so it is only valid while the view exists.
     */
    protected EditText quickConnectEditText;
    /**
     * Optional; connect skips the notification while it is null.
     */
    private QuickConnectListener listener;

    public void setListener(QuickConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setListener, so whichever is called last wins.
     */
    public void setQuickConnectListener(QuickConnectListener listener) {
        setListener(listener);
    }

    /**
     * Reads [user@]host[:port]. Returns null for an empty host or a port that is not a number.
     */
    public static Connection parseConnection(String text) {
        // Leading and trailing spaces are dropped before splitting.
        String address = text.trim();
        String username = null;
        Integer port = null;
        // The last @ splits the user from the host, so a@b@host gives user a@b and host host.
        int at = address.lastIndexOf('@');
        if (at >= 0) {
            username = address.substring(0, at);
            address = address.substring(at + 1);
        }
        // The last colon separates the port: user@host:2222 gives port 2222, while host: has
        // nothing after the colon, so parseInt fails and the method returns null.
        int colon = address.lastIndexOf(':');
        if (colon >= 0) {
            try {
                // parseInt also accepts a leading sign; a value outside the int range throws and
                // makes the method return null.
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            address = address.substring(0, colon);
        }
        // Catches inputs such as an empty string, @, :22 or root@:22.
        if (address.isEmpty()) {
            return null;
        }
        SshProperties sshProperties = new SshProperties();
        // Stays null when no port was typed.
        sshProperties.setPort(port);
        // An empty user, as in @host, sets no identity.
        if (username != null && !username.isEmpty()) {
            sshProperties.setIdentity(new Identity(null, username, null, null, -1, false));
        }
        return new Connection(address, null, sshProperties, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_connect_layout, container, false);
        quickConnectEditText = view.findViewById(R.id.quick_connect_edit_text);
        view.findViewById(R.id.connect).setOnClickListener(button -> connect());
        return view;
    }

    private void connect() {
        Connection connection = parseConnection(quickConnectEditText.getText().toString());
        if (connection == null) {
            // The field shows the error, and no session is started.
            quickConnectEditText.setError(getString(R.string.section_quick_connect_invalid));
            return;
        }
        // Starts the session before the listener is told, so onConnect runs after this call
        // returns.
        TerminalConnectionManager.startTerminalSession(requireContext(), connection);
        if (listener != null) {
            listener.onConnect(connection);
        }
    }

    /**
     * This base class always returns false; subclasses may override it.
     */
    protected boolean isTabLayoutHidden() {
        return false;
    }

    /**
     * This base class always returns true; subclasses may override it.
     */
    protected boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public void onResumePanel() {
    }

    @Override
    public int getTitleResId() {
        return R.string.section_quick_connect;
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }
}
