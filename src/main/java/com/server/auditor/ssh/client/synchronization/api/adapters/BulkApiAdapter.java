/*
 * Holds only the BulkItemCreator interface; the private constructor stops it from being
 * instantiated.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

/** Turns the rows of a table into the items a bulk sends. */
public final class BulkApiAdapter {
    private BulkApiAdapter() {
    }

    /** Makes the bulk item B of a row D. */
    public interface BulkItemCreator<B, D> {
        B createItem(D item);
    }
}
