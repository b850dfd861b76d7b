/*
 * Builds snippet-host links keyed by the server id, sent as id, from SnippetHostDBModel rows
 * through BULK_CREATOR.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import org.apache.commons.lang3.Validate;

public class SnippetHostBulkRemote extends SnippetHostBulk {
    public static final BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel> BULK_CREATOR = new BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel>() {
        @Override
        public SnippetHostBulk createItem(SnippetHostDBModel snippetHostDBModel) {
            // Rejects a null model before any getter is called.
            Validate.notNull(snippetHostDBModel);
            // getIdOnServer supplies the id here, where the Local variant uses getIdInDatabase;
            // snippet and host ids still pass through the superclass lookup that may turn them
            // into host_set or snippet_set paths.
            return new SnippetHostBulkRemote(snippetHostDBModel.getSnippetId(), snippetHostDBModel.getHostId(), snippetHostDBModel.getIdOnServer(), snippetHostDBModel.getUpdatedAtTime());
        }
    };
    @Expose
    @SerializedName("id")
    private Long mId;

    public SnippetHostBulkRemote(Long snippetId, Long hostId, Long id, String updatedAt) {
        super(snippetId, hostId, updatedAt);
        this.mId = id;
    }

    public Long getId() {
        return this.mId;
    }
}
