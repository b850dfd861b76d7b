/*
 * Lets callers list rows by a raw where clause without knowing the table.
 */
package com.server.auditor.ssh.client.database.adapters;

import java.util.List;

/** Reads the rows of one table; every DbAdapterAbstract is one. */
public interface AdapterInterface<T> {
    List<T> getItemList(String where);
}
