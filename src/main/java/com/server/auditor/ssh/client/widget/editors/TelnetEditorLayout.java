/*
 * The Telnet counterpart of the SSH editor, with only a port. setProperties shows properties and
 * stores them in the model, and getProperties writes the port field back into that same object.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;

import com.server.auditor.ssh.client.group.editor.GroupEditorState;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** The Telnet part of the connection editors: on/off and port. */
public class TelnetEditorLayout extends ProtocolEditorLayout {

    private TelnetProperties properties = new TelnetProperties();

    public TelnetEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, "Telnet");
    }

    public void setProperties(TelnetProperties telnetProperties) {
        if (hostEditModel != null) hostEditModel.telnetProperties = telnetProperties;
        // Null becomes an empty object so showPort and getProperties have one to use, while the
        // model keeps null and the box stays unticked.
        properties = telnetProperties == null ? new TelnetProperties() : telnetProperties;
        setChecked(telnetProperties != null);
        showPort(properties.getPort());
    }

    public TelnetProperties getProperties() {
        properties.setPort(readPort());
        return properties;
    }

    @Override
    public void setHostEditModel(GroupEditorState hostEditModel) {
        super.setHostEditModel(hostEditModel);
        // Shows the model's Telnet properties as soon as the model is attached.
        setProperties(hostEditModel.telnetProperties);
    }
}
