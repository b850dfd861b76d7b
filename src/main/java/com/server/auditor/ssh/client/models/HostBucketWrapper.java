/*
 * Wraps one SftpFragment.S3Connection so it can be passed where a Serializable is needed; the
 * wrapped connection is fixed at construction.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;

import java.io.Serializable;

/** A storage bucket picked for the SFTP section, with the keys and region that reach it. */
public class HostBucketWrapper implements Serializable {
    /**
     * Java serialization fails unless this object is itself serializable.
     */
    private final SftpFragment.S3Connection connection;

    public HostBucketWrapper(SftpFragment.S3Connection connection) {
        this.connection = connection;
    }

    public SftpFragment.S3Connection getConnection() {
        return connection;
    }
}
