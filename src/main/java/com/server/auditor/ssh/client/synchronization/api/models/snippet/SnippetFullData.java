/*
 * Receives one snippet from a server response. Gson fills the fields by reflection. Label, script
 * and content have no getters and are read as public fields, which CryptField and Cryptable
 * handling may rewrite in place.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A snippet as the server returns it: its server id, update time and fields. */
public final class SnippetFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @CryptField
    @SerializedName("label")
    public String label;
    @CryptField
    @SerializedName("script")
    public String script;
    /**
     * A boxed Boolean, so a missing auto_close is null, not false.
     */
    @SerializedName("auto_close")
    private Boolean autoClose;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
    public Boolean getAutoClose() { return autoClose; }
}
