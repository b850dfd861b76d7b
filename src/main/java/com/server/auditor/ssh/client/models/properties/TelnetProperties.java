/*
 * Telnet settings are the remote settings with port 23 as the default, saved to a
 * TelnetRemoteConfigDBModel. toDBModel writes only what fill copies, so it does not save the
 * startup snippet.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Identity;

/** Telnet settings of a host or group. */
public class TelnetProperties extends ConnectionRemoteProperties {
    public TelnetProperties() {
    }

    public TelnetProperties(Long dbId, String colorScheme, Integer fontSize, String charset, Integer port, Identity identity) {
        super(dbId, colorScheme, fontSize, charset, port, identity);
    }

    public TelnetProperties(TelnetProperties other) {
        super(other);
    }

    public TelnetRemoteConfigDBModel toDBModel() {
        return fill(new TelnetRemoteConfigDBModel());
    }

    @Override
    protected int getDefaultPort() { return 23; }
}
