/*
 * Receives a Telnet config from the server through Gson, which fills the private id and update
 * time that only the getters expose, while content stays public and writable.
 */
package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A Telnet config as the server returns it: its server id, update time and fields. */
public final class TelnetConfigFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
}
