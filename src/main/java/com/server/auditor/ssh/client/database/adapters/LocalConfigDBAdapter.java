/*
 * Maps local_config rows to LocalConfigDBModel. All reads, writes and status changes come from
 * DbAdapterAbstract, with results ordered by local id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.config.LocalConfigDBModel;

/** The local_config table. */
public class LocalConfigDBAdapter extends DbAdapterAbstract<LocalConfigDBModel> {
    public LocalConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "local_config");
    }

    @Override
    protected LocalConfigDBModel fromCursor(Cursor cursor) {
        return new LocalConfigDBModel(cursor);
    }
}
