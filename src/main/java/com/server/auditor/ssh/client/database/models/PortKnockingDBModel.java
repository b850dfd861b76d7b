package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of port_knocking. */
public class PortKnockingDBModel extends DatabaseItem {
    private String title;

    public PortKnockingDBModel() {
    }

    public PortKnockingDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
