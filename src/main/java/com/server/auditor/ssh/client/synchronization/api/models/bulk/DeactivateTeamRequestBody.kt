package com.server.auditor.ssh.client.synchronization.api.models.bulk

import com.google.gson.annotations.SerializedName

/** Body of the request that ends the team trial: the shared data, re-encrypted for personal use. */
class DeactivateTeamRequestBody(
    @SerializedName("terminal") val terminalObjects: DeactivateTeamTerminalObjects
)

/** The sets of the bulk format, in the order the request's builders fill them. */
class DeactivateTeamTerminalObjects(
    @SerializedName("group_set") val groups: List<Any>,
    @SerializedName("ssh_config_set") val sshConfigs: List<Any>,
    @SerializedName("telnet_config_set") val telnetConfigs: List<Any>,
    @SerializedName("host_set") val hosts: List<Any>,
    @SerializedName("identity_set") val identities: List<Any>,
    @SerializedName("ssh_key_set") val sshKeys: List<Any>,
    @SerializedName("tag_set") val tags: List<Any>,
    @SerializedName("tag_host_set") val tagHosts: List<Any>,
    @SerializedName("chain_host_set") val chainHosts: List<Any>,
    @SerializedName("proxy_set") val proxies: List<Any>,
    @SerializedName("snippet_set") val snippets: List<Any>,
    @SerializedName("snippet_host_set") val snippetHosts: List<Any>,
    @SerializedName("known_host_set") val knownHosts: List<Any>,
    @SerializedName("pf_rule_set") val pfRules: List<Any>,
    @SerializedName("port_knocking_set") val portKnockings: List<Any>
)
