/*
 * Holds one completion row. It is read from a cursor or created from a command string, and
 * putColumns writes the command, counter and timestamp back. The command has no setter, so it is
 * fixed once the object exists.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of completion: a command the terminal offers, with how often and when it was last picked. */
public class CompletionDBModel extends DatabaseItem {
    private String command;
    private int useCounter;
    private long updated;

    /**
     * A new completion starts with useCounter and updated at 0, Java's defaults for the fields,
     * until the setters change them.
     */
    public CompletionDBModel(String command) {
        this.command = command;
    }

    public CompletionDBModel(Cursor c) {
        super(c);
        command = getString(c, "command");
        // These two columns are read straight from the cursor. getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing from the query.
        useCounter = c.getInt(c.getColumnIndexOrThrow("use_counter"));
        updated = c.getLong(c.getColumnIndexOrThrow("updated"));
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("command", command);
        cv.put("use_counter", useCounter);
        cv.put("updated", updated);
    }

    public String getCommand() { return command; }
    public int getUseCounter() { return useCounter; }
    public void setUseCounter(int useCounter) { this.useCounter = useCounter; }
    public long getUpdated() { return updated; }
    public void setUpdated(long updated) { this.updated = updated; }
}
