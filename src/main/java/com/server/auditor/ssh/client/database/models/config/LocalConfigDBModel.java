/*
 * A local-terminal config row whose shell arguments are an array in memory and one string in the
 * database. The cursor constructor splits that string and putColumns joins it back, so both must
 * use the same single-space separator. There are no setters, so values come only from a cursor.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of local_config: a local terminal's shell and looks. Arguments are stored space-joined. */
public class LocalConfigDBModel extends DatabaseItem {
    private String colorScheme;
    private String charset;
    private String localShellPath;
    private String[] localShellArgc;
    private Long startupSnippetId;

    public LocalConfigDBModel() {
    }

    public LocalConfigDBModel(Cursor c) {
        super(c);
        colorScheme = getString(c, "color_scheme");
        charset = getString(c, "charset");
        localShellPath = getString(c, "local_shell_path");
        String args = getString(c, "local_shell_args");
        // Splits on each single space: "-l -i" gives ["-l", "-i"], "a  b" gives ["a", "", "b"],
        // and null or "" gives a null array.
        localShellArgc = TextUtils.isEmpty(args) ? null : args.split(" ");
        startupSnippetId = getLong(c, "startup_snippet_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("color_scheme", colorScheme);
        cv.put("charset", charset);
        cv.put("local_shell_path", localShellPath);
        // An empty array joins to "", which the constructor reads back as null. An argument that
        // holds a space, such as "a b", comes back as two arguments.
        cv.put("local_shell_args", localShellArgc == null ? null : TextUtils.join(" ", localShellArgc));
        cv.put("startup_snippet_id", startupSnippetId);
    }

    /**
     * Exposes the inherited idInDatabase.
     */
    public Long getId() { return idInDatabase; }
    public String getColorScheme() { return colorScheme; }
    public String getCharset() { return charset; }
    public String getLocalShellPath() { return localShellPath; }
    public String[] getLocalShellArgc() { return localShellArgc; }
    public Long getStartupSnippetId() { return startupSnippetId; }
}
