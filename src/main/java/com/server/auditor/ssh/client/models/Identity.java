/*
 * Bundles a title, username, password, ssh key, id and visibility into one Serializable. Title and
 * visibility are fixed at construction; the credentials and the id can be replaced later.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.Serializable;

/** Credentials for a connection. A hidden (not visible) identity belongs to one config only. */
public class Identity implements Serializable {
    private String title;
    private String username;
    private String password;
    private SshKeyDBModel sshKey;
    private long id;
    private boolean visible;

    /**
     * Any of the credentials may be passed as null; nothing is checked here.
     */
    public Identity(String title, String username, String password, SshKeyDBModel sshKey, long id, boolean visible) {
        this.title = title;
        this.username = username;
        this.password = password;
        this.sshKey = sshKey;
        this.id = id;
        this.visible = visible;
    }

    public String getTitle() { return title; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public SshKeyDBModel getSshKey() { return sshKey; }
    public void setSshKey(SshKeyDBModel sshKey) { this.sshKey = sshKey; }
    public long getId() { return id; }
    /**
     * Settable so the id can be filled in after the identity is built.
     */
    public void setId(long id) { this.id = id; }
    public boolean isVisible() { return visible; }
}
