/*
 * Maps rows of the tag_host table to TagHostDBModel link objects; the base adapter calls
 * fromCursor once per row read.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TagHostDBModel;

/** The tag_host table. */
public class TagHostDBAdapter extends DbAdapterAbstract<TagHostDBModel> {
    public TagHostDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "tag_host");
    }

    @Override
    protected TagHostDBModel fromCursor(Cursor cursor) {
        return new TagHostDBModel(cursor);
    }
}
