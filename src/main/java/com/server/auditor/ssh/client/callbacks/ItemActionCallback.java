/*
 * Two entry points: the ids of several rows with a move flag, or one id.
 */
package com.server.auditor.ssh.client.callbacks;

/** What a list does with the rows picked in it: a batch (with its move flag) or one row. */
public interface ItemActionCallback {
    void onItemsSelected(long[] ids, boolean isMove);

    void onItemSelected(long id);
}
