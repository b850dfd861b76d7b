package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.group.editor.GroupEditorState;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;

/**
 * The SSH part of the connection editors: on/off, port, username and password (the identity), the
 * proxy and the startup snippet. It edits the SSH properties of the edit model.
 */
public class SshEditorLayout extends ProtocolEditorLayout {

    private final EditText usernameEditText;
    private final EditText passwordEditText;
    private final TextView chainMessageView;
    private final ProxyEditorLayout proxyEditor;
    private final SnippetEditorLayout snippetEditor;
    private SshProperties properties = new SshProperties();

    public SshEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, "SSH", 22);
        usernameEditText = addField(R.string.hint_username, InputType.TYPE_CLASS_TEXT);
        passwordEditText = addField(R.string.hint_password,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        chainMessageView = new TextView(context);
        addView(chainMessageView);
        proxyEditor = new ProxyEditorLayout(context);
        addView(proxyEditor);
        snippetEditor = new SnippetEditorLayout(context);
        addView(snippetEditor);
    }

    /** Shows the properties (null: SSH off); the proxy editor writes into the shown ones. */
    public void setProperties(SshProperties sshProperties) {
        if (hostEditModel != null) hostEditModel.sshProperties = sshProperties;
        properties = sshProperties == null ? new SshProperties() : sshProperties;
        setChecked(sshProperties != null);
        showPort(properties.getPort());
        Identity identity = properties.getIdentity();
        usernameEditText.setText(identity == null ? "" : identity.getUsername());
        passwordEditText.setText(identity == null ? "" : identity.getPassword());
        proxyEditor.setConfig(properties);
        proxyEditor.setProxy(properties.getProxy(), false, false, "");
        snippetEditor.setConfig(properties);
        snippetEditor.setStartupSnippet(properties.getStartupSnippet(), false, false, "");
    }

    public SshProperties getProperties() {
        properties.setPort(readPort());
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Identity identity = properties.getIdentity();
        if (identity != null) {
            identity.setUsername(username);
            identity.setPassword(password);
        } else if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
            properties.setIdentity(new Identity("", username, password, null, 0, false));
        }
        return properties;
    }

    /** Shows the SSH properties of the edit model again. */
    public void reload() {
        if (hostEditModel != null) setProperties(hostEditModel.sshProperties);
    }

    public void update() {
        reload();
    }

    public void restoreState() {
        reload();
    }

    /** Lets the proxy and snippet lists open, with the host's group for the inherited hints. */
    public void setHost(Host host) {
        proxyEditor.setFragmentAndGroup(fragmentManager, host == null ? null : host.getGroup());
        snippetEditor.setFragmentAndGroup(fragmentManager, host == null ? null : host.getGroup());
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        proxyEditor.setFragmentAndGroup(fragmentManager, null);
        snippetEditor.setFragmentAndGroup(fragmentManager, null);
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
        usernameEditText.setEnabled(editable);
        passwordEditText.setEnabled(editable);
        proxyEditor.setEnabled(editable);
        snippetEditor.setEnabled(editable);
    }

    public void setChainMessage(String chainMessage) {
        chainMessageView.setText(chainMessage);
    }

    private FragmentManager fragmentManager;

    @Override
    public void setHostEditModel(GroupEditorState hostEditModel) {
        super.setHostEditModel(hostEditModel);
        reload();
    }
}
