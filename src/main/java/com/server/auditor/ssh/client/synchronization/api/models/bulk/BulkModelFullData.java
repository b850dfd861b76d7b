package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;

import java.util.Collections;
import java.util.List;

/** The server's answer to a bulk: the objects of each set, and the server time of the answer. */
public class BulkModelFullData {
    @SerializedName("group_set")
    private List<GroupFullData> groups;
    @SerializedName("host_set")
    private List<HostFullData> hosts;
    @SerializedName("now")
    private String now;

    public List<GroupFullData> getGroups() { return groups == null ? Collections.emptyList() : groups; }
    public List<HostFullData> getHosts() { return hosts == null ? Collections.emptyList() : hosts; }
    public String getNow() { return now; }
}
