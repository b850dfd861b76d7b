/*
 * Copies server-side updatedAt timestamps from a bulk sync payload into the matching local
 * database rows. The public suspend entry point takes one BulkModelFullData, switches to the
 * injected I/O dispatcher, and hands each non-null category list to a private helper. Every helper
 * follows the same path: it looks the entity up by its remote id through that category's adapter,
 * sets updatedAtTime on the loaded model, and writes the model back under its local id. Entries
 * with no local row are skipped, and the helpers share no state beyond the injected adapters.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.chainhost.ChainHostFullData
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostFullData
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleFullData
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingFullData
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippethost.SnippetHostFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostFullData
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Holds one database adapter per synced entity kind plus the dispatcher used for all database
 * work; each adapter is touched only by its own helper and by no other method here.
 */
class ChangeUpdatedAtRepo(
    private val groupAdapter: GroupDBAdapter,
    private val sshConfigAdapter: SshConfigDBAdapter,
    private val telnetConfigAdapter: TelnetConfigDBAdapter,
    private val hostsAdapter: HostsDBAdapter,
    private val identityAdapter: IdentityDBAdapter,
    private val pfRulesAdapter: PFRulesDBAdapter,
    private val tagAdapter: TagDBAdapter,
    private val tagHostAdapter: TagHostDBAdapter,
    private val snippetHostAdapter: SnippetHostDBAdapter,
    private val proxyAdapter: ProxyDBAdapter,
    private val portKnockingAdapter: PortKnockingDBAdapter,
    private val snippetAdapter: SnippetDBAdapter,
    private val knownHostsAdapter: KnownHostsDBAdapter,
    private val chainHostsAdapter: ChainHostsDBAdapter,
    private val sshKeyAdapter: SshKeyDBAdapter,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Looks up each entry by its remote id and casts the result to the nullable config model. A
     * null result means no local row carries that remote id, and the entry is then skipped without
     * writing anything. For example, given entries with remote ids 7 and 9 where only 7 exists
     * locally, only row 7 is rewritten.
     */
    private fun updateSshConfigs(sshConfigsFullData: List<SshConfigFullData>) {
        sshConfigsFullData.forEach { sshConfigFullData ->
            (sshConfigAdapter.getItemByRemoteId(sshConfigFullData.id) as SshRemoteConfigDBModel?)?.let { sshConfigDB ->
                sshConfigDB.updatedAtTime = sshConfigFullData.updatedAt

                // The row is rewritten under its local idInDatabase from the model's full content
                // values, so it takes the values that were read a moment earlier, with only
                // updatedAtTime replaced by the server's value.
                sshConfigAdapter.editByLocalId(
                    sshConfigDB.idInDatabase,
                    sshConfigDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same lookup-then-write step for SSH keys; a key with no local match for its remote id is
     * left untouched.
     */
    private fun updateSshKeys(sshKeysFullData: List<SshKeyFullData>) {
        sshKeysFullData.forEach { sshKeyFullData ->
            (sshKeyAdapter.getItemByRemoteId(sshKeyFullData.id) as SshKeyDBModel?)?.let { sshKeyDB ->
                sshKeyDB.updatedAtTime = sshKeyFullData.updatedAt

                sshKeyAdapter.editByLocalId(
                    sshKeyDB.idInDatabase,
                    sshKeyDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for tag-to-host links, matched through the link's own remote id rather than
     * through the tag or host it joins.
     */
    private fun updateTagHosts(tagHostsFullData: List<TagHostFullData>) {
        tagHostsFullData.forEach { tagHostFullData ->
            (tagHostAdapter.getItemByRemoteId(tagHostFullData.id) as TagHostDBModel?)?.let { tagHostDB ->
                tagHostDB.updatedAtTime = tagHostFullData.updatedAt

                tagHostAdapter.editByLocalId(
                    tagHostDB.idInDatabase,
                    tagHostDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for tags; an empty list performs no lookups and no writes.
     */
    private fun updateTags(tagsFullData: List<TagFullData>) {
        tagsFullData.forEach { tagFullData ->
            (tagAdapter.getItemByRemoteId(tagFullData.id) as TagDBModel?)?.let { tagDB ->
                tagDB.updatedAtTime = tagFullData.updatedAt

                tagAdapter.editByLocalId(tagDB.idInDatabase, tagDB.toContentValues())
            }
        }
    }

    /**
     * Same step for telnet configs; the parameter name sshTelnetConfigs is used as it stands and
     * holds TelnetConfigFullData entries.
     */
    private fun updateTelnetConfigs(sshTelnetConfigs: List<TelnetConfigFullData>) {
        sshTelnetConfigs.forEach { sshTelnetConfigFullData ->
            (telnetConfigAdapter.getItemByRemoteId(sshTelnetConfigFullData.id) as TelnetRemoteConfigDBModel?)?.let { telnetConfigDB ->
                telnetConfigDB.updatedAtTime = sshTelnetConfigFullData.updatedAt

                telnetConfigAdapter.editByLocalId(
                    telnetConfigDB.idInDatabase,
                    telnetConfigDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for chain hosts, each matched by its own remote id.
     */
    private fun updateChainHosts(chainHostsFullData: List<ChainHostFullData>) {
        chainHostsFullData.forEach { chainHostFullData ->
            (chainHostsAdapter.getItemByRemoteId(chainHostFullData.id) as ChainHostsDBModel?)?.let { chainHostDB ->
                chainHostDB.updatedAtTime = chainHostFullData.updatedAt

                chainHostsAdapter.editByLocalId(
                    chainHostDB.idInDatabase,
                    chainHostDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for groups; the stored value is copied directly from GroupFullData.updatedAt
     * without any conversion.
     */
    private fun updateGroups(groupsFullData: List<GroupFullData>) {
        groupsFullData.forEach { groupFullData ->
            (groupAdapter.getItemByRemoteId(groupFullData.id) as GroupDBModel?)?.let { groupDB ->
                groupDB.updatedAtTime = groupFullData.updatedAt

                groupAdapter.editByLocalId(groupDB.idInDatabase, groupDB.toContentValues())
            }
        }
    }

    /**
     * Same step for hosts; a remote id with no local host is skipped rather than inserted, so this
     * method never creates rows.
     */
    private fun updateHosts(hostData: List<HostFullData>) {
        hostData.forEach { hostFullData ->
            (hostsAdapter.getItemByRemoteId(hostFullData.id) as HostDBModel?)?.let { hostDB ->
                hostDB.updatedAtTime = hostFullData.updatedAt

                hostsAdapter.editByLocalId(hostDB.idInDatabase, hostDB.toContentValues())
            }
        }
    }

    /**
     * Same step for identities, which storeUpdatedAt feeds from the payload's sshIdentities list.
     */
    private fun updateIdentities(identityData: List<IdentityFullData>) {
        identityData.forEach { identityFullData ->
            (identityAdapter.getItemByRemoteId(identityFullData.id) as IdentityDBModel?)?.let { identityDB ->
                identityDB.updatedAtTime = identityFullData.updatedAt

                identityAdapter.editByLocalId(
                    identityDB.idInDatabase,
                    identityDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for known hosts, matched by remote id through the known-hosts adapter.
     */
    private fun updateKnownHosts(knownHostsData: List<KnownHostFullData>) {
        knownHostsData.forEach { knownHostFullData ->
            (knownHostsAdapter.getItemByRemoteId(knownHostFullData.id) as KnownHostsDBModel?)?.let { knownHostsDB ->
                knownHostsDB.updatedAtTime = knownHostFullData.updatedAt

                knownHostsAdapter.editByLocalId(
                    knownHostsDB.idInDatabase,
                    knownHostsDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for port forwarding rules, whose local model type is RuleDBModel.
     */
    private fun updatePfRules(pfRulesData: List<RuleFullData>) {
        pfRulesData.forEach { ruleFullData ->
            (pfRulesAdapter.getItemByRemoteId(ruleFullData.id) as RuleDBModel?)?.let { ruleDB ->
                ruleDB.updatedAtTime = ruleFullData.updatedAt

                pfRulesAdapter.editByLocalId(ruleDB.idInDatabase, ruleDB.toContentValues())
            }
        }
    }

    /**
     * Same step for port knocking entries; each found entry costs one read and one write.
     */
    private fun updatePortKnockings(portKnockingsData: List<PortKnockingFullData>) {
        portKnockingsData.forEach { portKnockingFullData ->
            (portKnockingAdapter.getItemByRemoteId(portKnockingFullData.id) as PortKnockingDBModel?)?.let { portKnockingDB ->
                portKnockingDB.updatedAtTime = portKnockingFullData.updatedAt

                portKnockingAdapter.editByLocalId(
                    portKnockingDB.idInDatabase,
                    portKnockingDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for proxies, matched by remote id through the proxy adapter.
     */
    private fun updateProxies(proxiesData: List<ProxyFullData>) {
        proxiesData.forEach { proxyFullData ->
            (proxyAdapter.getItemByRemoteId(proxyFullData.id) as ProxyDBModel?)?.let { proxyDB ->
                proxyDB.updatedAtTime = proxyFullData.updatedAt

                proxyAdapter.editByLocalId(
                    proxyDB.idInDatabase,
                    proxyDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for snippet-to-host links, matched through the link's own remote id.
     */
    private fun updateSnippetHosts(snippetsHostData: List<SnippetHostFullData>) {
        snippetsHostData.forEach { snippetHostFullData ->
            (snippetHostAdapter.getItemByRemoteId(snippetHostFullData.id) as SnippetHostDBModel?)?.let { snippetHostDB ->
                snippetHostDB.updatedAtTime = snippetHostFullData.updatedAt

                snippetHostAdapter.editByLocalId(
                    snippetHostDB.idInDatabase,
                    snippetHostDB.toContentValues()
                )
            }
        }
    }

    /**
     * Same step for snippets; duplicate remote ids in the list load and write the same row more
     * than once, and the last entry's updatedAt is the value left in place.
     */
    private fun updateSnippets(snippetsData: List<SnippetFullData>) {
        snippetsData.forEach { snippetFullData ->
            (snippetAdapter.getItemByRemoteId(snippetFullData.id) as SnippetDBModel?)?.let { snippetDB ->
                snippetDB.updatedAtTime = snippetFullData.updatedAt

                snippetAdapter.editByLocalId(
                    snippetDB.idInDatabase,
                    snippetDB.toContentValues()
                )
            }
        }
    }

    /**
     * Suspends until every category in the payload has been processed. An exception thrown by any
     * adapter call propagates to the caller and stops the categories and entries not yet reached,
     * while rows already written keep their new value.
     */
    suspend fun storeUpdatedAt(bulkModelFullData: BulkModelFullData) {
        // All adapter reads and writes run on ioDispatcher rather than on the caller's thread, so
        // the caller can be on the main thread.
        withContext(ioDispatcher) {
            // A null category list is skipped entirely, so a payload carrying, for example, only
            // hosts touches only the hosts table. Each step writes through its own adapter only,
            // so within this class the order of the steps has no data dependency between them.
            bulkModelFullData.groups?.let { groups ->
                updateGroups(groups)
            }

            bulkModelFullData.sshConfigs?.let { sshConfigs ->
                updateSshConfigs(sshConfigs)
            }

            bulkModelFullData.telnetConfigs?.let { telnetConfigs ->
                updateTelnetConfigs(telnetConfigs)
            }

            bulkModelFullData.hosts?.let { hosts ->
                updateHosts(hosts)
            }

            // The payload's sshIdentities field is the list used for identity rows.
            bulkModelFullData.sshIdentities?.let { sshIdentities ->
                updateIdentities(sshIdentities)
            }

            // The payload's pfRules field is the list passed to the RuleDBModel helper.
            bulkModelFullData.pfRules?.let { pfRules ->
                updatePfRules(pfRules)
            }

            bulkModelFullData.tags?.let { tags ->
                updateTags(tags)
            }

            // Tag-host links are handled after tags, but each link is still matched only by its
            // own remote id.
            bulkModelFullData.tagHosts?.let { tagHosts ->
                updateTagHosts(tagHosts)
            }

            bulkModelFullData.snippetHosts?.let { snippetHosts ->
                updateSnippetHosts(snippetHosts)
            }

            bulkModelFullData.proxies?.let { proxies ->
                updateProxies(proxies)
            }

            bulkModelFullData.portKnockings?.let { portKnockings ->
                updatePortKnockings(portKnockings)
            }

            bulkModelFullData.snippets?.let { snippets ->
                updateSnippets(snippets)
            }

            // Known hosts and chain hosts are handled near the end, once the other categories in
            // the payload have finished.
            bulkModelFullData.knownHosts?.let { knownHosts ->
                updateKnownHosts(knownHosts)
            }

            bulkModelFullData.chainHosts?.let { chainHosts ->
                updateChainHosts(chainHosts)
            }

            // SSH keys are the last category handled; once this step returns, withContext
            // completes and storeUpdatedAt resumes its caller.
            bulkModelFullData.sshKeys?.let { sshKeys ->
                updateSshKeys(sshKeys)
            }
        }
    }
}
