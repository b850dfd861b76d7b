/*
 * Base screen for a connection. withConnection stores the Connection in the fragment's arguments,
 * and onCreateView reads it back to show its alias and host in a padded TextView. Subclasses only
 * add a factory that passes a new instance through withConnection.
 */
package com.server.auditor.ssh.client.ui.connections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * A connection's screen: it names the connection it was opened for. This build has no session
 * layer, so no connection or terminal is running behind it.
 */
public abstract class ConnectionScreenFragment extends Fragment {

    private static final String ARG_CONNECTION = "connection";

    /**
     * Replaces any arguments already set and returns the same fragment, so a factory can return
     * the result directly.
     */
    protected static <T extends ConnectionScreenFragment> T withConnection(T fragment, Connection connection) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONNECTION, connection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // 16 dp in pixels: at density 2.0 this gives 32, and the cast truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // requireArguments throws if the fragment was built without withConnection; a null
        // connection just leaves the text empty.
        Connection connection = requireArguments().getParcelable(ARG_CONNECTION);
        if (connection != null) {
            view.setText(connection.getAlias() + "\n" + connection.getHost());
        }
        return view;
    }
}
