/*
 * Adds port, identity and cursor blink to the base settings, with inheritance for port and
 * identity and a shared fill step that copies everything onto a remote config row. Subclasses
 * choose the default port.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/** Settings of a connection to another machine: port, identity and cursor blink. */
public class ConnectionRemoteProperties extends ConnectionProperties {
    protected Integer port;
    protected Identity identity;
    protected Boolean isCursorBlink;

    public ConnectionRemoteProperties() {
    }

    /**
     * Leaves isCursorBlink null; only the copy constructor and the setter set it.
     */
    public ConnectionRemoteProperties(Long dbId, String colorScheme, Integer fontSize, String charset, Integer port, Identity identity) {
        super(dbId, colorScheme, fontSize, charset);
        this.port = port;
        this.identity = identity;
    }

    public ConnectionRemoteProperties(ConnectionRemoteProperties other) {
        super(other);
        port = other.port;
        identity = other.identity;
        isCursorBlink = other.isCursorBlink;
    }

    @Override
    public void patchConfig(ConnectionProperties inherited) {
        super.patchConfig(inherited);
        // Any remote kind qualifies, so Telnet settings can supply port and identity to SSH
        // settings; from local settings only the base fields come through. isCursorBlink is never
        // inherited.
        if (inherited instanceof ConnectionRemoteProperties) {
            ConnectionRemoteProperties remote = (ConnectionRemoteProperties) inherited;
            // A port of 0 counts as unset, the same rule getPortOrDefaultValue applies.
            if (port == null || port == 0) port = remote.port;
            if (identity == null) identity = remote.identity;
        }
    }

    /** Copies these settings onto a config row. */
    protected <T extends BaseRemoteConfigDBModel> T fill(T model) {
        model.setPort(port);
        model.setColorScheme(colorScheme);
        model.setFontSize(fontSize);
        model.setCharset(charset);
        model.setIsCursorBlink(isCursorBlink);
        // Only the identity's id is stored; a null identity writes a null id.
        model.setIdentityId(identity == null ? null : identity.getId());
        // Without a dbId the row keeps the id it had when the new model was created.
        if (dbId != null) model.setIdInDatabase(dbId);
        return model;
    }

    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public Identity getIdentity() { return identity; }
    public void setIdentity(Identity identity) { this.identity = identity; }
    public Boolean isCursorBlink() { return isCursorBlink; }
    public void setCursorBlink(Boolean cursorBlink) { isCursorBlink = cursorBlink; }
    public String getUser() { return identity == null ? null : identity.getUsername(); }
    public String getPassword() { return identity == null ? null : identity.getPassword(); }
    /**
     * Remote settings have no proxy at this level; SshProperties overrides this.
     */
    public Proxy getProxy() { return null; }
    /** The port, or the protocol's usual one when none is set. */
    public int getPortOrDefaultValue() { return port == null || port == 0 ? getDefaultPort() : port; }
    /**
     * Overridden by TelnetProperties to 23, so a null or 0 port gives 22 for SSH and 23 for
     * Telnet.
     */
    protected int getDefaultPort() { return 22; }
}
