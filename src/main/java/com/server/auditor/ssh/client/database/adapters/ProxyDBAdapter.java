/*
 * Maps rows of the proxy table to ProxyDBModel objects; the base adapter calls fromCursor for each
 * row, so this class only supplies the table name and the model constructor.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;

/** The proxy table. */
public class ProxyDBAdapter extends DbAdapterAbstract<ProxyDBModel> {
    public ProxyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "proxy");
    }

    @Override
    protected ProxyDBModel fromCursor(Cursor cursor) {
        return new ProxyDBModel(cursor);
    }
}
