/*
 * Holds one shortcuts_train row: an array of key strings and a double sort order. The array is
 * joined with newlines when written and split on newlines when read. Neither field has a setter,
 * so a change means building a new object.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of shortcuts_train: the keys of a terminal shortcut (newline-joined) and its place in the bar. */
public class ShortcutsTrainDBModel extends DatabaseItem {
    private String[] commands;
    private double order;

    public ShortcutsTrainDBModel(String[] commands, double order) {
        this.commands = commands;
        this.order = order;
    }

    public ShortcutsTrainDBModel(Cursor c) {
        super(c);
        // split drops trailing empty parts, so {"ls", ""} saved as "ls\n" reads back as {"ls"}. A
        // key that itself holds a newline comes back as two keys.
        commands = getString(c, "commands").split("\n");
        order = c.getDouble(c.getColumnIndexOrThrow("sort_order"));
    }

    @Override
    protected void putColumns(ContentValues cv) {
        // Joins with the same "\n" separator that the cursor constructor splits on.
        cv.put("commands", TextUtils.join("\n", commands));
        cv.put("sort_order", order);
    }

    public String[] getCommands() { return commands; }
    public double getOrder() { return order; }
}
