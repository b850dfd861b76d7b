/*
 * Turns a link from an incoming intent into an unsaved Host that carries SSH properties.
 */
package com.server.auditor.ssh.client.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;

/** Reads a host to connect to from a link such as ssh://user@example.org:2222. */
public final class HostIntentParser {

    private HostIntentParser() {
    }

    /** Returns null when the intent carries no link with a host name. */
    public static Host parseHost(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        SshProperties sshProperties = new SshProperties();
        if (uri.getPort() != -1) {
            sshProperties.setPort(uri.getPort());
        }
        if (!TextUtils.isEmpty(uri.getUserInfo())) {
            // The user info becomes the identity's username, which is user in the example.
            sshProperties.setIdentity(new Identity(null, uri.getUserInfo(), null, null, 0L, false));
        }
        // The host name is passed twice, for example example.org in both places.
        return new Host(uri.getHost(), uri.getHost(), sshProperties, null, null, null, false);
    }
}
