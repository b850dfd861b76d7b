/*
 * Receives one tag from a server response. Gson fills the fields by reflection. Label and content
 * have no getters and are read as public fields that CryptField or Cryptable handling may rewrite
 * in place.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A tag as the server returns it: its server id, update time and fields. */
public final class TagFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @CryptField
    @SerializedName("label")
    public String label;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
}
