/*
 * Gson serializes only groups, hosts and lastSynced. The other lists are transient, which Gson
 * skips, so anything added to them never reaches the request. Every list starts empty and is
 * final, so callers add to it rather than replace it.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV3;

import java.util.ArrayList;
import java.util.List;

/**
 * The local changes a full sync sends, one list per object set, with the time of the last bulk
 * sync. The sets that have no bulk form yet stay empty.
 */
public class BulkModel {
    @SerializedName("group_set")
    public final List<GroupBulkV3> groups = new ArrayList<>();
    @SerializedName("host_set")
    public final List<HostBulkV3> hosts = new ArrayList<>();
    /**
     * These lists are typed as Object and marked transient, so they can hold items locally but are
     * left out of the JSON.
     */
    public final transient List<Object> knownHosts = new ArrayList<>();
    public final transient List<Object> mPortKnockingBulks = new ArrayList<>();
    public final transient List<Object> mSnippetBulks = new ArrayList<>();
    public final transient List<Object> pfRules = new ArrayList<>();
    public final transient List<Object> proxies = new ArrayList<>();
    public final transient List<Object> sshConfigs = new ArrayList<>();
    public final transient List<Object> sshIdentities = new ArrayList<>();
    public final transient List<Object> sshKeys = new ArrayList<>();
    public final transient List<Object> tags = new ArrayList<>();
    public final transient List<Object> telnetConfigs = new ArrayList<>();
    /**
     * This is the only mutable field, and it stays null unless a caller sets it before
     * serializing.
     */
    @SerializedName("last_synced")
    public String lastSynced;
}
