/*
 * Builds snippet-host links keyed by the local database id, sent as local_id, from
 * SnippetHostDBModel rows through BULK_CREATOR.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import org.apache.commons.lang3.Validate;

public class SnippetHostBulkLocal extends SnippetHostBulk {
    public static final BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel> BULK_CREATOR = new BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel>() {
        @Override
        public SnippetHostBulk createItem(SnippetHostDBModel snippetHostDBModel) {
            // A null model fails here with an exception from Validate instead of later inside the
            // getters.
            Validate.notNull(snippetHostDBModel);
            // The superclass constructor looks up the host and snippet by these ids, so each item
            // costs two database lookups and may turn either id into a prefixed path.
            return new SnippetHostBulkLocal(snippetHostDBModel.getSnippetId(), snippetHostDBModel.getHostId(), snippetHostDBModel.getIdInDatabase(), snippetHostDBModel.getUpdatedAtTime());
        }
    };
    @Expose
    @SerializedName("local_id")
    private Long mId;

    public SnippetHostBulkLocal(Long snippetId, Long hostId, Long id, String updatedAt) {
        super(snippetId, hostId, updatedAt);
        this.mId = id;
    }

    public Long getId() {
        return this.mId;
    }
}
