/*
 * A single-line address field that watches its own text. After each change parseUri tries to read
 * the text as an ssh or telnet URI, and a Host that results is posted to the URI listener. The
 * post runs the listener after the watcher call has returned, not inside it. isHostnameValid
 * checks the field afresh on each call, and further watchers can be attached through
 * addTextWatcher.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.utils.SimpleTextWatcher;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;

/**
 * The address field of the host editor. An address typed as an ssh:// or telnet:// URI is handed
 * to the URI listener as a connection (host, alias and port).
 */
public class HostnameEditorLayout extends LinearLayout {

    public interface OnUriParsedListener {
        void onUriParsed(Connection connection);
    }

    public interface OnChainStateChangedListener {
        void onChainStateChanged(boolean chainingEnabled, String chainInfo);
    }

    private final EditText hostnameEditText;
    private OnUriParsedListener onUriParsed;
    private FragmentManager fragmentManager;
    private OnChainStateChangedListener onChainStateChangedListener;

    public HostnameEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        hostnameEditText = new EditText(context);
        hostnameEditText.setSingleLine(true);
        hostnameEditText.setHint(R.string.hint_hostname);
        addView(hostnameEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hostnameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke; most partial addresses give null, and then nothing is
                // posted.
                Connection connection = parseUri(s.toString());
                if (connection != null && onUriParsed != null) {
                    post(() -> onUriParsed.onUriParsed(connection));
                }
            }
        });
    }

    /** ssh://user@host:port or telnet://host:port; anything else gives null. */
    static Connection parseUri(String text) {
        // Trimmed first, so an address typed with leading or trailing spaces still parses.
        Uri uri = Uri.parse(text.trim());
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(uri.getHost()) || !("ssh".equals(scheme) || "telnet".equals(scheme))) {
            return null;
        }
        SshProperties ssh = null;
        TelnetProperties telnet = null;
        if ("ssh".equals(scheme)) {
            ssh = new SshProperties();
            ssh.setPort(uri.getPort() > 0 ? uri.getPort() : 22);
        } else {
            telnet = new TelnetProperties();
            telnet.setPort(uri.getPort() > 0 ? uri.getPort() : 23);
        }
        // Address and alias are both the URI's host, the user part of an ssh URI is not read, and
        // exactly one of the two property objects is set.
        return new Host(uri.getHost(), uri.getHost(), ssh, telnet, null, null, false);
    }

    public String getHostname() {
        return hostnameEditText.getText().toString();
    }

    public void setHostname(String hostname) {
        hostnameEditText.setText(hostname);
    }

    /**
     * A new validator on each call, so no rule stays attached to the field; an empty field gets
     * the required-field error and false.
     */
    public boolean isHostnameValid() {
        return new EditTextValidator(hostnameEditText)
                .validate(R.string.required_field, value -> !TextUtils.isEmpty(value));
    }

    /**
     * Extra watchers run alongside the URI watcher set up in the constructor.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        hostnameEditText.addTextChangedListener(textWatcher);
    }

    public void setOnUriParsed(OnUriParsedListener onUriParsed) {
        this.onUriParsed = onUriParsed;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnChainStateChangedListener(OnChainStateChangedListener listener) {
        this.onChainStateChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hostnameEditText.setEnabled(enabled);
    }
}
