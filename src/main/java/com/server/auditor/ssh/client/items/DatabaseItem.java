/*
 * Base of a stored row. The cursor constructor reads the shared columns by name, and
 * toContentValues writes them back with the subclass's columns added through putColumns. The local
 * id is read but not written, so it can go into a where clause while the values update the row.
 * The static helpers read nullable columns for subclasses.
 */
package com.server.auditor.ssh.client.items;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A row of one of the app's tables: its local id, its id on the sync server, its sync status
 * (0 synced, 1 changed locally, 2 deleted) and its shared flag.
 */
public abstract class DatabaseItem implements Serializable, com.server.auditor.ssh.client.database.models.SyncableModel {
    public static final String ID = "_id";
    public static final String ID_ON_SERVER = "id_on_server";
    public static final String STATUS = "status";
    public static final String IS_SHARED = "is_shared";
    public static final String UPDATED_AT = "updated_at";

    /**
     * -1 means not yet stored; the cursor constructor overwrites it.
     */
    protected long idInDatabase = -1;
    protected long idOnServer;
    protected int status;
    protected boolean isShared;
    protected String updatedAt;

    protected DatabaseItem() {
    }

    protected DatabaseItem(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so every
        // query must select all five shared columns.
        idInDatabase = c.getLong(c.getColumnIndexOrThrow(ID));
        idOnServer = c.getLong(c.getColumnIndexOrThrow(ID_ON_SERVER));
        status = c.getInt(c.getColumnIndexOrThrow(STATUS));
        // Stored as an integer; any nonzero value reads as true.
        isShared = c.getInt(c.getColumnIndexOrThrow(IS_SHARED)) != 0;
        updatedAt = c.getString(c.getColumnIndexOrThrow(UPDATED_AT));
    }

    /** The columns of this item's own table, without the local id. */
    protected abstract void putColumns(ContentValues cv);

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ID_ON_SERVER, idOnServer);
        cv.put(STATUS, status);
        cv.put(IS_SHARED, isShared);
        cv.put(UPDATED_AT, updatedAt);
        // Subclass columns come last, so a subclass can override a shared column by putting the
        // same key.
        putColumns(cv);
        return cv;
    }

    public long getIdInDatabase() { return idInDatabase; }
    public void setIdInDatabase(long id) { idInDatabase = id; }
    public long getIdOnServer() { return idOnServer; }
    public void setIdOnServer(long id) { idOnServer = id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isShared() { return isShared; }
    public void setShared(boolean shared) { isShared = shared; }
    public String getUpdatedAtTime() { return updatedAt; }
    public void setUpdatedAtTime(String updatedAt) { this.updatedAt = updatedAt; }

    protected static Long getLong(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // Checked with isNull first because getLong cannot return null, so a null column would be
        // indistinguishable from a stored 0.
        return c.isNull(i) ? null : c.getLong(i);
    }

    protected static Integer getInt(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getInt(i);
    }

    protected static Boolean getBool(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getInt(i) != 0;
    }

    protected static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
