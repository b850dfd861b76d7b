/*
 * Both getters return what Gson read, or null when the key is missing. command must still be
 * decrypted before it can be read as a HistoryApiModel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;

/** A history entry on the server: its encrypted command and the device it was made on. */
public class HistoryRemote {
    @SerializedName("command")
    private String command;
    @SerializedName("device")
    private RemoteId device;

    public String getCommand() { return command; }
    public RemoteId getDevice() { return device; }
}
