/*
 * Maps pf_rule rows to RuleDBModel. Everything else, including lookups by local or server id, is
 * inherited from DbAdapterAbstract.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.RuleDBModel;

/** The pf_rule table. */
public class PFRulesDBAdapter extends DbAdapterAbstract<RuleDBModel> {
    public PFRulesDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "pf_rule");
    }

    @Override
    protected RuleDBModel fromCursor(Cursor cursor) {
        return new RuleDBModel(cursor);
    }
}
