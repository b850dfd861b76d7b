/*
 * Abstract base for snippet bulk models that only forwards the common fields to
 * CommonBulkShareable.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A snippet of a bulk. */
public abstract class SnippetBulk extends CommonBulkShareable {
    protected SnippetBulk(Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
    }
}
