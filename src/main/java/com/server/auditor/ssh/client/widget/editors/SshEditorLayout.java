/*
 * Extends the protocol base with username and password fields, a key picker, a chain message and
 * the proxy and snippet sub-editors, all stacked in the vertical layout. setProperties pushes one
 * properties object into every field and stores it in the model. getProperties writes the fields
 * back into that same object, creating an identity only when something was entered. reload, update
 * and restoreState all reread the model, and attaching a model reloads at once, so its SSH
 * properties show as soon as it is set.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.group.editor.GroupEditorState;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.List;

/**
 * The SSH part of the connection editors: on/off, port, username, password and a key of the
 * keychain (the identity), the proxy and the startup snippet. It edits the SSH properties of the
 * edit model.
 */
public class SshEditorLayout extends ProtocolEditorLayout {

    private final EditText usernameEditText;
    private final EditText passwordEditText;
    private final TextView keyView;
    private final Button attachKeyButton;
    private final Button detachKeyButton;
    /**
     * Changed only through showKey, so the key label and the detach button always follow it.
     */
    private SshKeyDBModel key;
    private final TextView chainMessageView;
    private final ProxyEditorLayout proxyEditor;
    private final SnippetEditorLayout snippetEditor;
    /**
     * Never null: setProperties swaps in a fresh empty object for null, so getProperties always
     * has an object to write into.
     */
    private SshProperties properties = new SshProperties();

    public SshEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, "SSH");
        // A fixed id lets the field be found from outside and lets the platform keep its text in
        // saved view state.
        portEditText.setId(R.id.ssh_port_edit_text);
        usernameEditText = addField(R.string.hint_username, InputType.TYPE_CLASS_TEXT);
        passwordEditText = addField(R.string.hint_password,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        keyView = new TextView(context);
        addView(keyView);
        attachKeyButton = new Button(context);
        attachKeyButton.setId(R.id.attach_key_button);
        attachKeyButton.setText(R.string.editor_attach);
        attachKeyButton.setOnClickListener(v -> chooseKey());
        addView(attachKeyButton);
        detachKeyButton = new Button(context);
        detachKeyButton.setId(R.id.detach_key_button);
        detachKeyButton.setText(R.string.editor_detach);
        detachKeyButton.setOnClickListener(v -> showKey(null));
        addView(detachKeyButton);
        chainMessageView = new TextView(context);
        addView(chainMessageView);
        proxyEditor = new ProxyEditorLayout(context);
        addView(proxyEditor);
        snippetEditor = new SnippetEditorLayout(context);
        addView(snippetEditor);
    }

    /** Shows the properties (null: SSH off); the proxy editor writes into the shown ones. */
    public void setProperties(SshProperties sshProperties) {
        // The model gets the object given, null included, before null is swapped for an empty one,
        // so SSH stays off in the model while the fields still have an object to show.
        if (hostEditModel != null) hostEditModel.sshProperties = sshProperties;
        properties = sshProperties == null ? new SshProperties() : sshProperties;
        // The box is ticked only when real properties were given.
        setChecked(sshProperties != null);
        showPort(properties.getPort());
        Identity identity = properties.getIdentity();
        usernameEditText.setText(identity == null ? "" : identity.getUsername());
        passwordEditText.setText(identity == null ? "" : identity.getPassword());
        showKey(identity == null ? null : identity.getSshKey());
        proxyEditor.setConfig(properties);
        proxyEditor.setProxy(properties.getProxy(), false, false, "");
        snippetEditor.setConfig(properties);
        snippetEditor.setStartupSnippet(properties.getStartupSnippet(), false, false, "");
    }

    public SshProperties getProperties() {
        // An empty port field stores null, dropping any port of its own.
        properties.setPort(readPort());
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Identity identity = properties.getIdentity();
        // An existing identity is overwritten in place, empty strings and a null key included, so
        // clearing the fields clears it.
        if (identity != null) {
            identity.setUsername(username);
            identity.setPassword(password);
            identity.setSshKey(key);
        } else if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password) || key != null) {
            properties.setIdentity(new Identity("", username, password, key, 0, false));
        }
        return properties;
    }

    /** Whether anything is set: SSH turned on, or (where its switch is hidden) a field filled. */
    @Override
    public boolean hasProperties() {
        // Any typed character counts: one digit in the port field gives true even with the box
        // off.
        return isChecked() || portEditText.length() > 0 || usernameEditText.length() > 0
                || passwordEditText.length() > 0 || key != null;
    }

    /**
     * Hides or shows the on/off switch only: the group editor hides the SSH editor, and a group's
     * port, user and key stay editable (hasProperties then tells whether it has any).
     */
    @Override
    public void setVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    /** Offers the keychain's keys; the one picked goes into the identity. */
    private void chooseKey() {
        // Read fresh each time; labels keep the order of keys, so the picked index maps straight
        // back to its key.
        List<SshKeyDBModel> keys = SAFactory.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
        String[] labels = new String[keys.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = keys.get(i).getLabel();
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.editor_attach)
                .setItems(labels, (dialog, which) -> showKey(keys.get(which)))
                .show();
    }

    private void showKey(SshKeyDBModel key) {
        this.key = key;
        keyView.setText(key == null ? "" : key.getLabel());
        // Detach is enabled only when a key is set and the view is editable, which is read off the
        // attach button that setEditable sets.
        detachKeyButton.setEnabled(key != null && attachKeyButton.isEnabled());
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
        // Uses the fragment manager set earlier; before setFragmentManager is called it is null.
        proxyEditor.setFragmentAndGroup(fragmentManager, host == null ? null : host.getGroup());
        snippetEditor.setFragmentAndGroup(fragmentManager, host == null ? null : host.getGroup());
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // The group stays empty until setHost supplies one.
        proxyEditor.setFragmentAndGroup(fragmentManager, null);
        snippetEditor.setFragmentAndGroup(fragmentManager, null);
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
        usernameEditText.setEnabled(editable);
        passwordEditText.setEnabled(editable);
        attachKeyButton.setEnabled(editable);
        // Without a key, detach stays off even when the editor is editable.
        detachKeyButton.setEnabled(editable && key != null);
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
        // Reloads after the base has stored the model; with a null model, reload changes nothing.
        reload();
    }
}
