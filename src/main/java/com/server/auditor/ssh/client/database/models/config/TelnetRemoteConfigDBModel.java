package com.server.auditor.ssh.client.database.models.config;

import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;

/** A row of telnet_config. */
public class TelnetRemoteConfigDBModel extends BaseRemoteConfigDBModel {
    public TelnetRemoteConfigDBModel() {
    }

    public TelnetRemoteConfigDBModel(Cursor c) {
        super(c);
    }
}
