/*
 * Maps rows of the shortcuts_train table to ShortcutsTrainDBModel objects through the base
 * adapter. It also reads the smallest sort_order among shortcuts whose status is not the deleted
 * status.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;

/** The shortcuts_train table. */
public class ShortcutsTrainDBAdapter extends DbAdapterAbstract<ShortcutsTrainDBModel> {
    public ShortcutsTrainDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "shortcuts_train");
    }

    @Override
    protected ShortcutsTrainDBModel fromCursor(Cursor cursor) {
        return new ShortcutsTrainDBModel(cursor);
    }

    /** The lowest place of a shortcut in the bar, or 0 without any. */
    public double getMinOrder() {
        // MIN over no matching rows returns a single row holding NULL, so the isNull check turns
        // an empty bar into 0. For example, live orders 2.5 and 4 give 2.5. The try block closes
        // the cursor before the method returns.
        try (Cursor c = db().rawQuery("SELECT MIN(sort_order) FROM shortcuts_train WHERE status!=?",
                new String[]{String.valueOf(STATUS_DELETED)})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : 0;
        }
    }
}
