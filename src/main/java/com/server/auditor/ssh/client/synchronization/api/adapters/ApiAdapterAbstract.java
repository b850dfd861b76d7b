/*
 * Wraps one table's DbAdapterAbstract so that every local write also sets the status the bulk sync
 * reads. Post and put store status 1, which BulkModelCreator's status=1 query collects. Delete
 * only rewrites the row with the deleted status.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.items.DatabaseItem;

/**
 * Writes models of one table locally and marks them for the next sync: status 1 for a new or
 * changed row, status 2 for a deleted one (it stays until the sync removes it on the server).
 */
public abstract class ApiAdapterAbstract<T extends DatabaseItem> {
    public static final int STATUS_CHANGED = 1;

    private final DbAdapterAbstract<T> dbAdapter;

    protected ApiAdapterAbstract(DbAdapterAbstract<T> dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    /** Stores a new row and returns its local id. */
    public long postItem(T item) {
        item.setStatus(STATUS_CHANGED);
        return dbAdapter.add(item);
    }

    public void putItem(T item) {
        item.setStatus(STATUS_CHANGED);
        // Editing by local id requires the item to already hold the id its row was stored under,
        // such as the one postItem returns.
        dbAdapter.editByLocalId(item.getIdInDatabase(), item);
    }

    public void deleteItem(T item) {
        item.setStatus(DbAdapterAbstract.STATUS_DELETED);
        dbAdapter.editByLocalId(item.getIdInDatabase(), item);
    }
}
