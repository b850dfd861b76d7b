/*
 * A Telnet config row with no columns of its own: reading and writing go entirely through the
 * shared remote settings.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** A row of telnet_config. */
public class TelnetRemoteConfigDBModel extends BaseRemoteConfigDBModel {
    public TelnetRemoteConfigDBModel() {
    }

    public TelnetRemoteConfigDBModel(Cursor c) {
        super(c);
    }

    /** The settings of this row; the identity is left to the caller. */
    public TelnetProperties convertToTelnetConfig() {
        // The argument order is id, colour scheme, font size, charset, port, then null for the
        // identity.
        TelnetProperties properties = new TelnetProperties(idInDatabase, colorScheme, fontSize, charset, port, null);
        properties.setCursorBlink(isCursorBlink);
        return properties;
    }
}
