package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;

/** A row of the connection history: the host, when, and the device it was made on. */
public class LastConnectionDbModel extends DatabaseItem {
    private String host;
    private String createdAt;
    private Long deviceId;

    public LastConnectionDbModel(HistoryApiModel model) {
        host = model.getHost();
        createdAt = model.getCreatedAt();
    }

    public LastConnectionDbModel(Cursor c) {
        super(c);
        host = getString(c, "host");
        createdAt = getString(c, "created_at");
        deviceId = getLong(c, "device_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("host", host);
        cv.put("created_at", createdAt);
        cv.put("device_id", deviceId);
    }

    public String getHost() { return host; }
    public String getCreatedAt() { return createdAt; }
    public Long getDeviceId() { return deviceId; }
    public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }
}
