/*
 * Holds one identity row: title, username, password, an optional SSH key id and a visibility flag.
 * It converts to the app's Identity model. The conversion is the only place the key row is
 * fetched, through the shared adapter from SAFactory.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.models.Identity;

/** A row of identity. */
public class IdentityDBModel extends DatabaseItem {
    private String title;
    private String username;
    private String password;
    private Long sshKeyId;
    private Boolean visible;

    public IdentityDBModel() {
    }

    /**
     * The boolean visible is boxed here, so an identity built this way always has a non-null flag.
     */
    public IdentityDBModel(String title, String username, String password, Long sshKeyId, boolean visible) {
        this.title = title;
        this.username = username;
        this.password = password;
        this.sshKeyId = sshKeyId;
        this.visible = visible;
    }

    /** The app model of this identity, with its SSH key read from the database. */
    public Identity convertToIdentity() {
        // A null sshKeyId skips the database and passes no key. Otherwise the key row is read anew
        // on every call, so the result shows the key as it is stored at that moment.
        SshKeyDBModel sshKey = sshKeyId == null ? null : SAFactory.getInstance().getSshKeyDBAdapter().getItemByLocalId(sshKeyId);
        // idInDatabase comes from DatabaseItem and links the Identity back to this row.
        return new Identity(title, username, password, sshKey, idInDatabase, isVisible());
    }

    /**
     * Reads the same five columns that putColumns writes.
     */
    public IdentityDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
        username = getString(c, "username");
        password = getString(c, "password");
        sshKeyId = getLong(c, "ssh_key_id");
        visible = getBool(c, "is_visible");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
        cv.put("username", username);
        cv.put("password", password);
        cv.put("ssh_key_id", sshKeyId);
        cv.put("is_visible", visible);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public Long getSshKeyId() { return sshKeyId; }
    public void setSshKeyId(Long sshKeyId) { this.sshKeyId = sshKeyId; }

    /**
     * A null flag counts as not visible, for example on an object made with the no-arg
     * constructor.
     */
    public boolean isVisible() { return visible != null && visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
