/*
 * Declares one yes-or-no query: whether this record is currently shared.
 */
package com.server.auditor.ssh.client.database.models;

/** A record that sync may share with a team; every DatabaseItem is one. */
public interface SyncableModel {
    boolean isShared();
}
