/*
 * Gson fills each list from its set key in the answer, and any set the answer leaves out stays
 * null in its field. Every list getter turns that null into an empty list, so callers can loop
 * over any set without a null check. A set the answer did carry is returned as the very list Gson
 * built. getNow is the exception: it returns the raw string, or null when "now" is absent.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.chainhost.ChainHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleFullData;
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippethost.SnippetHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;

import java.util.Collections;
import java.util.List;

/**
 * The server's answer to a bulk: the objects of each set, and the server time of the answer. The
 * local tables take the hosts and groups; of the other sets only the ids and update times are read.
 */
public class BulkModelFullData {
    /**
     * Nothing in this class assigns these fields; only Gson writes them. An instance made with new
     * therefore shows every set as empty through the getters.
     */
    @SerializedName("group_set")
    private List<GroupFullData> groups;
    @SerializedName("host_set")
    private List<HostFullData> hosts;
    /**
     * Link tables such as chain_host_set, snippet_host_set and tag_host_set arrive as sets of
     * their own, each kept in its own list.
     */
    @SerializedName("chain_host_set")
    private List<ChainHostFullData> chainHosts;
    @SerializedName("identity_set")
    private List<IdentityFullData> sshIdentities;
    @SerializedName("known_host_set")
    private List<KnownHostFullData> knownHosts;
    @SerializedName("pf_rule_set")
    private List<RuleFullData> pfRules;
    @SerializedName("port_knocking_set")
    private List<PortKnockingFullData> portKnockings;
    @SerializedName("proxy_set")
    private List<ProxyFullData> proxies;
    @SerializedName("snippet_set")
    private List<SnippetFullData> snippets;
    @SerializedName("snippet_host_set")
    private List<SnippetHostFullData> snippetHosts;
    @SerializedName("ssh_config_set")
    private List<SshConfigFullData> sshConfigs;
    @SerializedName("ssh_key_set")
    private List<SshKeyFullData> sshKeys;
    @SerializedName("tag_set")
    private List<TagFullData> tags;
    @SerializedName("tag_host_set")
    private List<TagHostFullData> tagHosts;
    @SerializedName("telnet_config_set")
    private List<TelnetConfigFullData> telnetConfigs;
    /**
     * Server time of the answer, kept as text. Nothing here parses it, so its format is whatever
     * the server sends.
     */
    @SerializedName("now")
    private String now;

    /**
     * Collections.emptyList() is immutable. Adding to a returned list throws
     * UnsupportedOperationException when the set was missing, but succeeds and changes this object
     * when the set was present.
     */
    public List<GroupFullData> getGroups() { return groups == null ? Collections.emptyList() : groups; }
    /**
     * Every getter follows the same pattern. An answer with "host_set": [] yields the empty list
     * Gson made, an answer without the key yields the shared empty list, and both loop zero times.
     */
    public List<HostFullData> getHosts() { return hosts == null ? Collections.emptyList() : hosts; }
    public List<ChainHostFullData> getChainHosts() { return chainHosts == null ? Collections.emptyList() : chainHosts; }
    /**
     * This set is named sshIdentities here but is read from "identity_set".
     */
    public List<IdentityFullData> getSshIdentities() { return sshIdentities == null ? Collections.emptyList() : sshIdentities; }
    public List<KnownHostFullData> getKnownHosts() { return knownHosts == null ? Collections.emptyList() : knownHosts; }
    public List<RuleFullData> getPfRules() { return pfRules == null ? Collections.emptyList() : pfRules; }
    public List<PortKnockingFullData> getPortKnockings() { return portKnockings == null ? Collections.emptyList() : portKnockings; }
    public List<ProxyFullData> getProxies() { return proxies == null ? Collections.emptyList() : proxies; }
    public List<SnippetFullData> getSnippets() { return snippets == null ? Collections.emptyList() : snippets; }
    public List<SnippetHostFullData> getSnippetHosts() { return snippetHosts == null ? Collections.emptyList() : snippetHosts; }
    public List<SshConfigFullData> getSshConfigs() { return sshConfigs == null ? Collections.emptyList() : sshConfigs; }
    public List<SshKeyFullData> getSshKeys() { return sshKeys == null ? Collections.emptyList() : sshKeys; }
    public List<TagFullData> getTags() { return tags == null ? Collections.emptyList() : tags; }
    public List<TagHostFullData> getTagHosts() { return tagHosts == null ? Collections.emptyList() : tagHosts; }
    public List<TelnetConfigFullData> getTelnetConfigs() { return telnetConfigs == null ? Collections.emptyList() : telnetConfigs; }
    /**
     * There is no fallback here, so callers must handle a null time.
     */
    public String getNow() { return now; }
}
