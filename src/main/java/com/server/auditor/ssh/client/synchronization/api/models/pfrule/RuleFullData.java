/*
 * Receives one rule from a server response; Gson fills both boxed fields by reflection, leaving
 * them null when a key is absent.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.google.gson.annotations.SerializedName;

/** A port forwarding rule as the server returns it: its server id, update time and fields. */
public final class RuleFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
}
