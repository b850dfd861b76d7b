/*
 * Maps rows of the tag table to TagDBModel objects through the base adapter. It also finds a live
 * tag by its text.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TagDBModel;

/** The tag table. */
public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {
    public TagDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "tag");
    }

    @Override
    protected TagDBModel fromCursor(Cursor cursor) {
        return new TagDBModel(cursor);
    }

    /** The not-deleted tag with this title, or null. */
    public TagDBModel getDBItemByLabel(String title) {
        // The match is on the title column, even though the method says label. The parameter is
        // bound to the first placeholder and the deleted status to the second.
        return first("title=? AND status!=?", title, String.valueOf(STATUS_DELETED));
    }
}
