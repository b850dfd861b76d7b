/*
 * getObjects never returns null, returning an empty list when "objects" is missing. getPageModel
 * returns null when "meta" is absent, so paging code must check for it.
 */
package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.retrofit.PagingMeta;

import java.util.Collections;
import java.util.List;

/** One page of the history. */
public class HistoryPageResponse {
    @SerializedName("objects")
    private List<HistoryRemote> objects;
    @SerializedName("meta")
    private PagingMeta pageModel;

    public List<HistoryRemote> getObjects() { return objects == null ? Collections.emptyList() : objects; }
    public PagingMeta getPageModel() { return pageModel; }
}
