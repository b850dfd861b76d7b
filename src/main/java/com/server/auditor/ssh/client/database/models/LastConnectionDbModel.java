/*
 * Holds one connection-history row. It is built from a synced history entry, from a connection
 * made here, or from a cursor. putColumns writes all six fields back as they are, null fields
 * included.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;

/**
 * A row of the connection history: the host (its address), when, and the device it was made on;
 * a connection made here also keeps its stored host (none for an address typed in or opened by a
 * link), port and user.
 */
public class LastConnectionDbModel extends DatabaseItem {
    private String host;
    private String createdAt;
    private Long deviceId;
    private Long hostId;
    private Integer port;
    private String username;

    /**
     * Only host and createdAt are taken from the synced entry. deviceId, hostId, port and username
     * stay null, and deviceId alone can be set later.
     */
    public LastConnectionDbModel(HistoryApiModel model) {
        host = model.getHost();
        createdAt = model.getCreatedAt();
    }

    /**
     * Builds the record for a connection made on this device. hostId may be null when no stored
     * host was used.
     */
    public LastConnectionDbModel(Long hostId, String host, Integer port, String username, String createdAt) {
        this.hostId = hostId;
        this.host = host;
        this.port = port;
        this.username = username;
        this.createdAt = createdAt;
    }

    /**
     * Reads the six columns putColumns writes, so a stored row keeps every field the constructors
     * set.
     */
    public LastConnectionDbModel(Cursor c) {
        super(c);
        host = getString(c, "host");
        createdAt = getString(c, "created_at");
        deviceId = getLong(c, "device_id");
        hostId = getLong(c, "host_id");
        port = getInt(c, "port");
        username = getString(c, "username");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("host", host);
        cv.put("created_at", createdAt);
        cv.put("device_id", deviceId);
        cv.put("host_id", hostId);
        cv.put("port", port);
        cv.put("username", username);
    }

    public String getHost() { return host; }
    public String getCreatedAt() { return createdAt; }
    public Long getDeviceId() { return deviceId; }
    public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }
    public Long getHostId() { return hostId; }
    public Integer getPort() { return port; }
    public String getUsername() { return username; }
}
