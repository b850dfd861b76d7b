/*
 * Subclasses name their table and turn a cursor row into a model; everything else here works on
 * that table through the helper's writable database. All reads go through query, which orders by
 * local id, so first and the single-item lookups return the lowest matching id. Status 2 marks a
 * deleted row, which stays in the table until it is removed.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.items.DatabaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of one table as models. The where-strings handed in by callers are
 * used as given; the adapter's own lookups bind their values.
 */
public abstract class DbAdapterAbstract<T extends DatabaseItem> implements AdapterInterface<T> {
    public static final int STATUS_DELETED = 2;

    private final SQLiteOpenHelper helper;
    private final String table;

    protected DbAdapterAbstract(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    protected abstract T fromCursor(Cursor cursor);

    public String getTableName() {
        return table;
    }

    protected SQLiteDatabase db() {
        // SQLiteOpenHelper opens the file on the first call, running DbHelper.onCreate if the file
        // is new, and returns the same open database afterwards.
        return helper.getWritableDatabase();
    }

    protected List<T> query(String where, String[] args) {
        List<T> result = new ArrayList<>();
        // A null column list reads every column. try-with-resources closes the cursor even when
        // fromCursor throws.
        try (Cursor c = db().query(table, null, where, args, null, null, DatabaseItem.ID)) {
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
        }
        return result;
    }

    protected T first(String where, String... args) {
        List<T> list = query(where, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public T getItemByLocalId(long id) {
        return first(DatabaseItem.ID + "=?", String.valueOf(id));
    }

    public T getItemByRemoteId(long id) {
        return first(DatabaseItem.ID_ON_SERVER + "=?", String.valueOf(id));
    }

    public List<T> getItemList(String where) {
        // A null where lists every row, deleted ones included.
        return query(where, null);
    }

    public T getItem(String where) {
        return first(where);
    }

    public List<T> getItemListWhichNotDeleted() {
        return query(DatabaseItem.STATUS + "!=?", new String[]{String.valueOf(STATUS_DELETED)});
    }

    /** Inserts the item and returns its new local id, which is also set on the item. */
    public long add(T item) {
        // insertOrThrow throws when an insert fails instead of returning -1, so the item is never
        // given -1 as its id.
        long id = db().insertOrThrow(table, null, item.toContentValues());
        item.setIdInDatabase(id);
        return id;
    }

    public int editByLocalId(long id, ContentValues values) {
        return db().update(table, values, DatabaseItem.ID + "=?", new String[]{String.valueOf(id)});
    }

    public int editByLocalId(long id, T item) {
        return editByLocalId(id, item.toContentValues());
    }

    public int remove(String where) {
        return db().delete(table, where, null);
    }

    public int removeItemByLocalId(long id) {
        return db().delete(table, DatabaseItem.ID + "=?", new String[]{String.valueOf(id)});
    }

    public int removeItemByRemoteId(long id) {
        // Rows without a server id all hold id_on_server 0, so an id of 0 removes every one of
        // them.
        return db().delete(table, DatabaseItem.ID_ON_SERVER + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets every row that is not deleted to changed (1) after a failed update, so the next sync
     * sends the whole table again, or to synced (0) otherwise.
     */
    public void markTableAsUpdateFailed(boolean failed) {
        ContentValues values = new ContentValues();
        values.put(DatabaseItem.STATUS, failed ? 1 : 0);
        db().update(table, values, DatabaseItem.STATUS + "!=?", new String[]{String.valueOf(STATUS_DELETED)});
    }

    public int setStatus(String where, int status) {
        ContentValues values = new ContentValues();
        values.put(DatabaseItem.STATUS, status);
        // The where clause is used as given. A null where sets the status of every row, deleted
        // ones included.
        return db().update(table, values, where, null);
    }
}
