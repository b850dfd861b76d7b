/*
 * Builds the whole schema at version 1. onCreate issues one CREATE TABLE per TABLES row, joining
 * the COMMON columns with that row's own columns, so every table shares a local id, server id,
 * status, sharing flag and update time. Opening an existing file skips onCreate. Raising VERSION
 * calls onUpgrade instead, which leaves the tables as they are.
 */
package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: one table per model, each with the common columns of DatabaseItem.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ssh_client.db";
    private static final int VERSION = 1;

    /**
     * id_on_server and status default to 0. A fresh row therefore has no server id and the status
     * that markTableAsUpdateFailed(false) writes; the adapters treat status 2 as deleted.
     */
    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER NOT NULL DEFAULT 0, "
            + "status INTEGER NOT NULL DEFAULT 0, is_shared INTEGER NOT NULL DEFAULT 0, updated_at TEXT";

    /**
     * Shared by ssh_config, which appends its own columns after a comma, and by telnet_config,
     * which uses it alone.
     */
    private static final String REMOTE_CONFIG = "port INTEGER, charset TEXT, color_scheme TEXT, font_size INTEGER, "
            + "is_cursor_blink INTEGER, identity_id INTEGER";

    /**
     * Each row is {table name, column definitions}. The names are the ones the adapters pass, such
     * as "groups" for GroupDBAdapter, and the definitions must not start with a comma because one
     * is added.
     */
    private static final String[][] TABLES = {
            {"groups", "title TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, local_config_id INTEGER"},
            {"hosts", "title TEXT, address TEXT, group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, "
                    + "local_config_id INTEGER, os_name TEXT, recent_connection_date TEXT, interaction_date TEXT, "
                    + "use_counter INTEGER, backspace_type INTEGER"},
            {"ssh_config", REMOTE_CONFIG + ", is_port_forwarding INTEGER, keep_alive_packages INTEGER, "
                    + "strict_check_host_key INTEGER, timeout INTEGER, use_ssh_key INTEGER, use_mosh INTEGER, "
                    + "mosh_server_command TEXT, use_agent_forwarding INTEGER, environment_variables TEXT, "
                    + "proxy_id INTEGER, startup_snippet_id INTEGER"},
            {"telnet_config", REMOTE_CONFIG},
            {"local_config", "color_scheme TEXT, charset TEXT, local_shell_path TEXT, local_shell_args TEXT, startup_snippet_id INTEGER"},
            {"ssh_config_identity", "ssh_config_id INTEGER, identity_id INTEGER"},
            {"telnet_config_identity", "telnet_config_id INTEGER, identity_id INTEGER"},
            {"identity", "title TEXT, username TEXT, password TEXT, ssh_key_id INTEGER, is_visible INTEGER"},
            {"ssh_key", "label TEXT, private_key TEXT, public_key TEXT, passphrase TEXT, key_type TEXT, date_time TEXT"},
            {"proxy", "type TEXT, host TEXT, port INTEGER, identity_id INTEGER"},
            {"snippet", "title TEXT, expression TEXT"},
            {"snippet_host", "snippet_id INTEGER, host_id INTEGER"},
            {"tag", "title TEXT"},
            {"tag_host", "tag_id INTEGER, host_id INTEGER"},
            {"chain_hosts", "ssh_config_id INTEGER, host_ids TEXT"},
            {"known_hosts", "hostname TEXT, public_key TEXT"},
            {"port_knocking", "title TEXT, host_id INTEGER"},
            {"pf_rule", "host TEXT, local_port INTEGER, remote_port INTEGER"},
            {"completion", "command TEXT, use_counter INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0"},
            {"shortcuts_train", "commands TEXT, sort_order REAL"},
            {"last_connection", "host TEXT, created_at TEXT, device_id INTEGER, host_id INTEGER, port INTEGER, username TEXT"},
    };

    public DbHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            // For {"tag", "title TEXT"} this runs CREATE TABLE tag (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, ..., updated_at TEXT, title TEXT). SQLiteOpenHelper wraps onCreate in
            // a transaction, so a failing statement leaves no tables behind.
            db.execSQL("CREATE TABLE " + table[0] + " (" + COMMON + ", " + table[1] + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
