/*
 * Shows a confirmation dialog for a sync merge conflict reported as a BulkBadRequest. When the
 * user confirms, it deletes the conflicting local record and starts a full sync. show builds the
 * message by calling describeObject, which reads the record from the local database to produce
 * readable text and also stores the matching resolver in mergeResolver. The positive button later
 * runs that resolver through applyMergeIssue. Each resolver first clears or deletes rows that
 * point at the record, then removes the record by local id or, failing that, by remote id. The
 * dialogShown flag stops a second request from replacing the pending resolver while a dialog is
 * open.
 */
package com.server.auditor.ssh.client.utils.merge

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import com.valmenex.terminal.utils.logging.LogUtils
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusApplication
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
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry
import java.util.Locale

class MergeIssueDialog {

    /**
     * Set when a dialog is built and cleared only by the dismiss listener. While it is true, show
     * ignores new requests, so mergeResolver and syncServiceHelper stay tied to the dialog on
     * screen.
     */
    private var dialogShown = false
    /**
     * Assigned in show before the dialog appears and read in applyMergeIssue after the user
     * confirms, so it is always initialised by the time the positive button can run.
     */
    private lateinit var syncServiceHelper: SyncServiceHelper

    // Removes the conflicting local object; chosen while the object is described
    private var mergeResolver: ((Long?, Long?) -> Unit)? = null

    /**
     * The request needs localId, remoteId and errorMessage all non-null. A null request, any
     * missing field or an already open dialog makes the call return without showing anything and
     * without logging.
     */
    fun show(context: Context, bulkBadRequest: BulkBadRequest?, syncServiceHelper: SyncServiceHelper) {
        if (dialogShown || bulkBadRequest == null
            || bulkBadRequest.localId == null
            || bulkBadRequest.remoteId == null
            || bulkBadRequest.errorMessage == null)
            return
        this.syncServiceHelper = syncServiceHelper
        // The flag is raised before the builder runs, so no second dialog can open in the
        // meantime; it is lowered again only through the dismiss listener.
        dialogShown = true
        // The message resource takes two arguments, the short type name and the object
        // description, and the result is parsed as HTML. describeObject runs here, so the resolver
        // is chosen when the dialog is built, not when the button is clicked.
        AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_merge_issue)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(
                Html.fromHtml(
                    context.getString(R.string.dialog_message_merge_issue).format(
                        getBaseObjectType(bulkBadRequest.objectType),
                        describeObject(
                            bulkBadRequest.objectType,
                            bulkBadRequest.localId,
                            bulkBadRequest.remoteId
                        )
                    )
                )
            )
            .setPositiveButton(R.string.dialog_positive_merge_issue) { dialog, _ ->
                dialog.cancel()
                // Runs after cancel, so the deletion and the sync request happen while the dialog
                // is already closing.
                applyMergeIssue(bulkBadRequest)
            }
            .setNegativeButton(R.string.cancel, CancelClickListener)
            .setOnDismissListener { dialogShown = false }
            .show()
    }

    /**
     * Runs the resolver chosen while the dialog was built. If describeObject found no resolver for
     * the type, the error message is logged together with the object type serialised as JSON
     * instead.
     */
    private fun applyMergeIssue(badRequest: BulkBadRequest) {
        // invoke returns Unit, which is non-null, so the logging block runs only when
        // mergeResolver is null.
        mergeResolver?.invoke(badRequest.localId, badRequest.remoteId) ?: run {
            val json = Gson().toJson(badRequest.objectType)
            LogUtils.ErrorLogger.logException(IllegalStateException("Cannot handle merge issue by error: ${badRequest.errorMessage}; {$json}"))
        }
        // A full sync is started whether or not a record was deleted.
        syncServiceHelper.startFullSync()
    }

    /**
     * Each branch matches the request's objectType against an ObjectType setName, records the
     * resolver for that type and returns the text shown in the dialog. The database lookups run on
     * the calling thread.
     */
    private fun describeObject(type: String, localId: Long?, remoteId: Long?): String =
        when (type) {
            ObjectType.Group.setName -> {
                mergeResolver = ::groupResolver
                getGroupTitle(localId, remoteId)
            }
            ObjectType.Host.setName -> {
                mergeResolver = ::hostResolver
                describeHost(localId, remoteId)
            }
            ObjectType.SshConfig.setName -> {
                mergeResolver = ::sshConfigResolver
                describeSshConfig(localId, remoteId)
            }
            ObjectType.TelnetConfig.setName -> {
                mergeResolver = ::telnetConfigResolver
                describeTelnetConfig(localId, remoteId)
            }
            ObjectType.Proxy.setName -> {
                mergeResolver = ::proxyCommandResolver
                describeProxy(localId, remoteId)
            }
            ObjectType.Identity.setName -> {
                mergeResolver = ::identityResolver
                describeIdentity(localId, remoteId)
            }
            ObjectType.SshKey.setName -> {
                mergeResolver = ::sshKeyResolver
                describeSshKey(localId, remoteId)
            }
            ObjectType.Tag.setName -> {
                mergeResolver = ::tagResolver
                describeTag(localId, remoteId)
            }
            ObjectType.TagHost.setName -> {
                mergeResolver = ::tagHostResolver
                describeTagHost(localId, remoteId)
            }
            ObjectType.PfRule.setName -> {
                mergeResolver = ::portForwardingRuleResolver
                describePfRule(localId, remoteId)
            }
            ObjectType.HostSnippet.setName -> {
                mergeResolver = ::hostSnippetResolver
                describeHostSnippet(localId, remoteId)
            }
            ObjectType.PortKnocking.setName -> {
                mergeResolver = ::portKnockingResolver
                describePortKnocking(localId, remoteId)
            }
            ObjectType.Snippet.setName -> {
                mergeResolver = ::snippetResolver
                describeSnippet(localId, remoteId)
            }
            ObjectType.KnownHost.setName -> {
                mergeResolver = ::knownHostResolver
                describeKnownHost(localId, remoteId)
            }
            ObjectType.HostChain.setName -> {
                mergeResolver = ::hostChainResolver
                describeHostChain(localId, remoteId)
            }
            else -> {
                // Clearing the resolver stops one left over from an earlier dialog from deleting
                // an unrelated record when this unknown type is confirmed.
                mergeResolver = null
                val hasLocalId = localId != null
                val hasRemoteId = remoteId != null
                // The log records only whether each id is present; the returned text, which
                // carries the actual values, goes into the dialog instead.
                LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueResolver cannot handle $type object hasLocalId=$hasLocalId; hasRemoteId=$hasRemoteId"))
                "Cannot handle $type object with local id = $localId; remote id = $remoteId"
            }
        }

    /**
     * Keeps the text before the first underscore for display. For example, "hostsnippet_set" gives
     * "hostsnippet" and "sshkeycrypt_set" gives "sshkeycrypt". A name without an underscore is
     * returned unchanged.
     */
    private fun getBaseObjectType(objectType: String) =
        if (objectType.contains("_"))
            objectType.split("_")[0]
        else
            objectType

    /**
     * Like most describe helpers, this looks the record up by local id when one is given and by
     * remote id only otherwise. A missing record is logged, and text carrying both ids is returned
     * in its place.
     */
    private fun describeHostChain(localId: Long?, remoteId: Long?): String {
        val chainHostDBAdapter = SAFactory.getInstance().chainHostsAdapter()
        val chainHostDBModel = when {
            localId != null -> chainHostDBAdapter.getItemByLocalId(localId) as ChainHostsDBModel?
            remoteId != null -> chainHostDBAdapter.getItemByRemoteId(remoteId) as ChainHostsDBModel?
            else -> null
        }
        // The chain is described by the string form of its hostIds value.
        return chainHostDBModel?.run {
            "Host chain $hostIds"
        } ?: run {
            LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueDialog hostchain_set ChainHostsDBModel is null"))
            "Host chain model with localId = $localId; remoteId = $remoteId"
        }
    }

    private fun describeKnownHost(localId: Long?, remoteId: Long?): String {
        val knownHostsAdapter = SAFactory.getInstance().knownHostAdapter()
        val knownHostsDBModel = when {
            localId != null -> knownHostsAdapter.getItemByLocalId(localId) as KnownHostsDBModel?
            remoteId != null -> knownHostsAdapter.getItemByRemoteId(remoteId) as KnownHostsDBModel?
            else -> null
        }
        // The known host text puts the hostname and the public key on separate lines.
        return knownHostsDBModel?.run {
            "Known host $hostname\n$publicKey"
        } ?: run {
            LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueDialog knownhost_set KnownHostDBModel is null"))
            "Known host model with localId = $localId; remoteId = $remoteId"
        }
    }

    private fun describePortKnocking(localId: Long?, remoteId: Long?): String {
        val portKnockingAdapter = SAFactory.getInstance().portKnockingAdapter()
        val portKnockingDBModel = when {
            localId != null -> portKnockingAdapter.getItemByLocalId(localId) as PortKnockingDBModel?
            remoteId != null -> portKnockingAdapter.getItemByRemoteId(remoteId) as PortKnockingDBModel?
            else -> null
        }
        // Port knocking records, like snippets below, are described by their title.
        return portKnockingDBModel?.run {
            "Port knocking model $title"
        } ?: run {
            LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueDialog portknocking_set PortKnockingDBModel is null"))
            "Port knocking model with localId = $localId; remoteId = $remoteId"
        }
    }

    private fun describeSnippet(localId: Long?, remoteId: Long?): String {
        val snippetsAdapter = SAFactory.getInstance().snippetAdapter()
        val snippetDBModel = when {
            localId != null -> snippetsAdapter.getItemByLocalId(localId) as SnippetDBModel?
            remoteId != null -> snippetsAdapter.getItemByRemoteId(remoteId) as SnippetDBModel?
            else -> null
        }
        return snippetDBModel?.run {
            "Snippet model $title"
        } ?: run {
            LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueDialog snippet_set SnippetDBModel is null"))
            "Snippet model with localId = $localId; remoteId = $remoteId"
        }
    }

    private fun describeHostSnippet(localId: Long?, remoteId: Long?): String {
        val factory = SAFactory.getInstance()
        val hostSnippetAdapter = factory.snippetHostAdapter()
        val hostAdapter = factory.hostDBAdapter()
        val snippetAdapter = factory.snippetAdapter()
        val hostSnippetModel = when {
            localId != null -> hostSnippetAdapter.getItemByLocalId(localId) as SnippetHostDBModel?
            remoteId != null -> hostSnippetAdapter.getItemByRemoteId(remoteId) as SnippetHostDBModel?
            else -> null
        }
        // The link row holds the local ids of its host and snippet, so both are fetched by local
        // id even when the link itself was found by remote id. If either one is missing, the raw
        // ids are shown instead of the address and title.
        return hostSnippetModel?.run {
            val host = hostAdapter.getItemByLocalId(hostId) as HostDBModel?
            val snippet = snippetAdapter.getItemByLocalId(snippetId) as SnippetDBModel?
            if (host != null && snippet != null) {
                "Host'n'Snippet bulk model with ${host.address} host and ${snippet.title} snippet"
            } else {
                "Host'n'Snippet bulk model with $hostId host and $snippetId snippet"
            }
        } ?: run {
            LogUtils.ErrorLogger.logException(IllegalArgumentException("MergeIssueDialog hostsnippet_set SnippetHostDBModel is null"))
            "Host'n'Snippet bulk model with localId = $localId; remoteId = $remoteId"
        }
    }

    /**
     * Unlike the helpers above, a missing rule yields an empty description and nothing is logged.
     */
    private fun describePfRule(localId: Long?, remoteId: Long?): String {
        val portForwardingRuleAdapter = SAFactory.getInstance().portForwardingRuleAdapter()
        val pfRule = when {
            localId != null -> portForwardingRuleAdapter.getItemByLocalId(localId) as RuleDBModel?
            remoteId != null -> portForwardingRuleAdapter.getItemByRemoteId(remoteId) as RuleDBModel?
            else -> null
        }
        return pfRule?.let {
            val appContext = TermiusApplication.getTermiusAppContext()
            // Locale.ENGLISH keeps the port numbers formatted the same on every device locale. The
            // resource takes the host, the local port and the remote port, in that order.
            String.format(Locale.ENGLISH,
                          appContext.resources.getString(R.string.dialog_merge_issue_pfrule),
                          it.host,
                          it.localPort,
                          it.remotePort)
        } ?: ""
    }

    private fun describeSshKey(localId: Long?, remoteId: Long?): String {
        val sshKeyAdapter = SAFactory.getInstance().sshKeyAdapter()
        val sshKeyDBModel = when {
            localId != null -> sshKeyAdapter.getItemByLocalId(localId) as SshKeyDBModel?
            remoteId != null -> sshKeyAdapter.getItemByRemoteId(remoteId) as SshKeyDBModel?
            else -> null
        }
        // A missing key or a null label gives an empty string, with no log.
        return sshKeyDBModel?.label ?: ""
    }

    private fun describeTagHost(localId: Long?, remoteId: Long?): String {
        val factory = SAFactory.getInstance()
        val tagHostAdapter = factory.tagHostAdapter()
        val tagAdapter = factory.tagAdapter()
        val hostAdapter = factory.hostDBAdapter()
        val tagHostModel = when {
            localId != null -> tagHostAdapter.getItemByLocalId(localId) as TagHostDBModel?
            remoteId != null -> tagHostAdapter.getItemByRemoteId(remoteId) as TagHostDBModel?
            else -> null
        }
        // The tag and the host are resolved through the link's local ids. An empty string is
        // returned if the link, the tag or the host is missing.
        return tagHostModel?.run {
            val tag = tagAdapter.getItemByLocalId(tagId) as TagDBModel?
            val host = hostAdapter.getItemByLocalId(hostId) as HostDBModel?
            if (tag != null && host != null) {
                val appContext = TermiusApplication.getTermiusAppContext()
                // The resource takes the host address first and the tag title second.
                String.format(Locale.ENGLISH,
                              appContext.resources
                                  .getString(R.string.dialog_merge_issue_tag_host),
                              host.address,
                              tag.title)
            } else {
                ""
            }
        } ?: ""
    }

    private fun describeTag(localId: Long?, remoteId: Long?): String {
        val tagAdapter = SAFactory.getInstance().tagAdapter()
        val tag = when {
            localId != null -> tagAdapter.getItemByLocalId(localId) as TagDBModel?
            remoteId != null -> tagAdapter.getItemByRemoteId(remoteId) as TagDBModel?
            else -> null
        }
        // An empty string is returned when the tag or its title is absent.
        return tag?.title ?: ""
    }

    private fun describeIdentity(localId: Long?, remoteId: Long?): String {
        val identityAdapter = SAFactory.getInstance().identityAdapter()
        val identity = when {
            localId != null -> identityAdapter.getItemByLocalId(localId) as IdentityDBModel?
            remoteId != null -> identityAdapter.getItemByRemoteId(remoteId) as IdentityDBModel?
            else -> null
        }
        // Falls back to the username when the title is null or empty. For example, title "" with
        // username "root" shows "root", and a missing identity shows an empty string.
        return if (identity?.title.isNullOrEmpty())
            identity?.username ?: ""
        else
            identity?.title ?: ""
    }

    private fun describeProxy(localId: Long?, remoteId: Long?): String {
        val proxyDBAdapter = SAFactory.getInstance().proxyAdapter()
        val proxy = when {
            localId != null -> proxyDBAdapter.getItemByLocalId(localId) as ProxyDBModel?
            remoteId != null -> proxyDBAdapter.getItemByRemoteId(remoteId) as ProxyDBModel?
            else -> null
        }
        // A positive port is appended after a colon: host "proxy.local" with port 3128 gives
        // "proxy.local:3128". A port of 0 or less shows the host alone.
        return if (proxy != null && proxy.port > 0)
            "${proxy.host}:${proxy.port}"
        else
            proxy?.host ?: ""
    }

    /**
     * Describes the config through what uses it: the hosts and groups whose telnet_config_id
     * equals the config's local id. With only a remote id, the config row is fetched first to get
     * its local id. If that row is not found, both lists stay empty.
     */
    private fun describeTelnetConfig(localId: Long?, remoteId: Long?): String {
        val factory = SAFactory.getInstance()
        val hostAdapter = factory.hostDBAdapter()
        val groupAdapter = factory.groupDBAdapter()
        val hosts = mutableListOf<HostDBModel>()
        val groups = mutableListOf<GroupDBModel>()
        if (localId != null) {
            hosts.addAll(hostAdapter.getItemList("telnet_config_id = $localId") as List<HostDBModel>)
            groups.addAll(groupAdapter.getItemList("telnet_config_id = $localId") as List<GroupDBModel>)
        } else if (remoteId != null) {
            (factory.telnetConfigDBAdapter()
                .getItemByRemoteId(remoteId) as TelnetRemoteConfigDBModel?)?.let {
                    hosts.addAll(
                        hostAdapter.getItemList("telnet_config_id = ${it.idInDatabase}") as List<HostDBModel>
                    )
                    groups.addAll(
                        groupAdapter.getItemList("telnet_config_id = ${it.idInDatabase}") as List<GroupDBModel>
                    )
                }
        }
        // Hosts take precedence over groups, and only the first match is named. For example, two
        // hosts and one group produce the first host's address. With no users at all, the "not
        // related" string is shown.
        return if (hosts.isEmpty() && groups.isEmpty()) {
            TermiusApplication.getTermiusAppContext()
                .getString(R.string.dialog_merge_issue_telnet_config_not_related)
        } else if (hosts.isNotEmpty()) {
            val appContext = TermiusApplication.getTermiusAppContext()
            appContext.getString(R.string.dialog_merge_issue_telnet_config).format(hosts[0].address)
        } else {
            val appContext = TermiusApplication.getTermiusAppContext()
            appContext.getString(R.string.dialog_merge_issue_telnet_config_group)
                .format(groups[0].title)
        }
    }

    /**
     * Uses the same lookup and message choice as describeTelnetConfig, but with the ssh_config_id
     * column and the SSH string resources.
     */
    private fun describeSshConfig(
        localId: Long?,
        remoteId: Long?
    ): String {
        val factory = SAFactory.getInstance()
        val hostAdapter = factory.hostDBAdapter()
        val groupAdapter = factory.groupDBAdapter()
        val hosts = mutableListOf<HostDBModel>()
        val groups = mutableListOf<GroupDBModel>()
        if (localId != null) {
            hosts.addAll(hostAdapter.getItemList("ssh_config_id = $localId") as List<HostDBModel>)
            groups.addAll(groupAdapter.getItemList("ssh_config_id = $localId") as List<GroupDBModel>)
        } else if (remoteId != null) {
            (factory.sshConfigDBAdapter()
                .getItemByRemoteId(remoteId) as SshRemoteConfigDBModel?)?.let {
                    hosts.addAll(
                        hostAdapter.getItemList("ssh_config_id = ${it.idInDatabase}") as List<HostDBModel>
                    )
                    groups.addAll(
                        groupAdapter.getItemList("ssh_config_id = ${it.idInDatabase}") as List<GroupDBModel>
                    )
                }
        }
        return if (hosts.isEmpty() && groups.isEmpty()) {
            TermiusApplication.getTermiusAppContext()
                .getString(R.string.dialog_merge_issue_ssh_config_not_related)
        } else if (hosts.isNotEmpty()) {
            val appContext = TermiusApplication.getTermiusAppContext()
            appContext.getString(R.string.dialog_merge_issue_ssh_config).format(hosts[0].address)
        } else {
            val appContext = TermiusApplication.getTermiusAppContext()
            appContext.getString(R.string.dialog_merge_issue_ssh_config_group)
                .format(groups[0].title)
        }
    }

    /**
     * The local id takes precedence over the remote id. A missing group or a null title gives an
     * empty string.
     */
    private fun getGroupTitle(localId: Long?, remoteId: Long?): String {
        val groupAdapter = SAFactory.getInstance().groupDBAdapter()
        return when {
            localId != null -> (groupAdapter.getItemByLocalId(localId) as GroupDBModel?)?.title
            remoteId != null -> (groupAdapter.getItemByRemoteId(remoteId) as GroupDBModel?)?.title
            else -> null
        } ?: ""
    }

    /**
     * With a local id, the title comes from the host repository through
     * ConnectionRegistry.getHostTitle. With only a remote id, it comes from the stored host title.
     */
    private fun describeHost(localId: Long?, remoteId: Long?): String {
        val factory = SAFactory.getInstance()
        val hostAdapter = factory.hostDBAdapter()
        val hostRepository = factory.hostFactory()
        return localId?.let {
            // run is inline, so this return leaves describeHost directly. If a local id is given
            // but no host is found, the let yields an empty string. That non-null value stops the
            // elvis chain, so the remote id is not tried.
            hostRepository.getHost(it)?.run {
                return ConnectionRegistry.getHostTitle(this)
            } ?: ""
        } ?: remoteId?.let {
            (hostAdapter.getItemByRemoteId(it) as HostDBModel?)?.title
        } ?: ""
    }

    /**
     * Hosts and child groups are detached before the group row is removed, so none of them keeps a
     * group reference to a deleted row. With only a remote id, the group is looked up first to get
     * the local id those references use; if it is not found, nothing is removed.
     */
    private fun groupResolver(localId: Long?, remoteId: Long?) {
        val factory = SAFactory.getInstance()
        val groupAdapter = factory.groupDBAdapter()
        if (localId != null) {
            detachGroupReferences(localId)
            groupAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (groupAdapter.getItemByRemoteId(remoteId) as GroupDBModel?)?.let {
                detachGroupReferences(it.idInDatabase)
                groupAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * The host's tag and snippet links are deleted before the host itself. The remote-id path
     * first resolves the host's local id, because the link rows are matched on host_id.
     */
    private fun hostResolver(localId: Long?, remoteId: Long?) {
        val hostAdapter = SAFactory.getInstance().hostDBAdapter()
        if (localId != null) {
            unlinkHost(localId)
            hostAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (hostAdapter.getItemByRemoteId(remoteId) as HostDBModel?)?.let {
                unlinkHost(it.idInDatabase)
                hostAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Nothing in this class points at a host chain, so the row is removed directly by local id, or
     * by remote id when no local id is given.
     */
    private fun hostChainResolver(localId: Long?, remoteId: Long?) {
        val chainHostsAdapter = SAFactory.getInstance().chainHostsAdapter()
        if (localId != null) {
            chainHostsAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            // Removing by remote id needs no lookup here because no dependent rows are cleared
            // first.
            chainHostsAdapter.removeItemByRemoteId(remoteId)
        }
    }

    /**
     * Host-snippet links are leaf rows and are removed directly.
     */
    private fun hostSnippetResolver(localId: Long?, remoteId: Long?) {
        val hostSnippetAdapter = SAFactory.getInstance().snippetHostAdapter()
        if (localId != null) {
            hostSnippetAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            hostSnippetAdapter.removeItemByRemoteId(remoteId)
        }
    }

    /**
     * SSH configs, telnet configs and proxies that use the identity are cleared before it is
     * deleted. With only a remote id, the identity must exist locally for anything to happen.
     */
    private fun identityResolver(localId: Long?, remoteId: Long?) {
        val identityAdapter = SAFactory.getInstance().identityAdapter()
        if (localId != null) {
            unlinkIdentity(localId)
            identityAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (identityAdapter.getItemByRemoteId(remoteId) as IdentityDBModel?)?.let {
                unlinkIdentity(it.idInDatabase)
                identityAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Known hosts, port forwarding rules, port knocking entries and tag-host links are removed
     * without touching other tables.
     */
    private fun knownHostResolver(localId: Long?, remoteId: Long?) {
        val knownHostsAdapter = SAFactory.getInstance().knownHostAdapter()
        if (localId != null) {
            knownHostsAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            knownHostsAdapter.removeItemByRemoteId(remoteId)
        }
    }

    private fun portForwardingRuleResolver(localId: Long?, remoteId: Long?) {
        val portForwardingRuleAdapter = SAFactory.getInstance().portForwardingRuleAdapter()
        if (localId != null) {
            portForwardingRuleAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            portForwardingRuleAdapter.removeItemByRemoteId(remoteId)
        }
    }

    private fun portKnockingResolver(localId: Long?, remoteId: Long?) {
        val portKnockingAdapter = SAFactory.getInstance().portKnockingAdapter()
        if (localId != null) {
            portKnockingAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            portKnockingAdapter.removeItemByRemoteId(remoteId)
        }
    }

    /**
     * Only SSH configs are cleared of the proxy reference before the proxy row is removed.
     */
    private fun proxyCommandResolver(localId: Long?, remoteId: Long?) {
        val proxyAdapter = SAFactory.getInstance().proxyAdapter()
        if (localId != null) {
            unlinkProxy(localId)
            proxyAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (proxyAdapter.getItemByRemoteId(remoteId) as ProxyDBModel?)?.let {
                unlinkProxy(it.idInDatabase)
                proxyAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Host-snippet link rows are deleted outright rather than cleared, and this happens before the
     * snippet is removed.
     */
    private fun snippetResolver(localId: Long?, remoteId: Long?) {
        val snippetAdapter = SAFactory.getInstance().snippetAdapter()
        if (localId != null) {
            removeSnippetHosts(localId)
            snippetAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (snippetAdapter.getItemByRemoteId(remoteId) as SnippetDBModel?)?.let {
                removeSnippetHosts(it.idInDatabase)
                snippetAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Hosts and groups using the config have their sshConfigId set to null before the config row
     * is removed.
     */
    private fun sshConfigResolver(localId: Long?, remoteId: Long?) {
        val sshConfigAdapter = SAFactory.getInstance().sshConfigDBAdapter()
        if (localId != null) {
            unlinkSshConfig(localId)
            sshConfigAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (sshConfigAdapter.getItemByRemoteId(remoteId) as SshRemoteConfigDBModel?)?.let {
                unlinkSshConfig(it.idInDatabase)
                sshConfigAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Identities referencing the key lose their sshKeyId first, and then the key is removed.
     */
    private fun sshKeyResolver(localId: Long?, remoteId: Long?) {
        val sshKeyAdapter = SAFactory.getInstance().sshKeyAdapter()
        if (localId != null) {
            unlinkSshKey(localId)
            sshKeyAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (sshKeyAdapter.getItemByRemoteId(remoteId) as SshKeyDBModel?)?.let {
                unlinkSshKey(it.idInDatabase)
                sshKeyAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Every tag-host link for the tag is deleted before the tag.
     */
    private fun tagResolver(localId: Long?, remoteId: Long?) {
        val tagAdapter = SAFactory.getInstance().tagAdapter()
        if (localId != null) {
            removeTagHosts(localId)
            tagAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (tagAdapter.getItemByRemoteId(remoteId) as TagDBModel?)?.let {
                removeTagHosts(it.idInDatabase)
                tagAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    private fun tagHostResolver(localId: Long?, remoteId: Long?) {
        val tagHostAdapter = SAFactory.getInstance().tagHostAdapter()
        if (localId != null) {
            tagHostAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            tagHostAdapter.removeItemByRemoteId(remoteId)
        }
    }

    /**
     * Follows sshConfigResolver, using the telnet config column on hosts and groups.
     */
    private fun telnetConfigResolver(localId: Long?, remoteId: Long?) {
        val telnetConfigAdapter = SAFactory.getInstance().telnetConfigDBAdapter()
        if (localId != null) {
            unlinkTelnetConfig(localId)
            telnetConfigAdapter.removeItemByLocalId(localId)
        } else if (remoteId != null) {
            (telnetConfigAdapter.getItemByRemoteId(remoteId) as TelnetRemoteConfigDBModel?)?.let {
                unlinkTelnetConfig(it.idInDatabase)
                telnetConfigAdapter.removeItemByRemoteId(remoteId)
            }
        }
    }

    /**
     * Hosts in the group are moved to no group, and direct child groups to no parent; neither is
     * deleted. Each change is written back by the record's local id.
     */
    private fun detachGroupReferences(groupId: Long) {
        val factory = SAFactory.getInstance()
        val groupAdapter = factory.groupDBAdapter()
        val hostAdapter = factory.hostDBAdapter()
        hostAdapter.getItemsListByGroupId(groupId).forEach {
            it.groupId = null
            hostAdapter.editByLocalId(it.idInDatabase, it)
        }
        groupAdapter.getItemsListByGroupId(groupId).forEach {
            it.parentGroupId = null
            groupAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    private fun unlinkHost(hostId: Long) {
        val factory = SAFactory.getInstance()
        val tagHostAdapter = factory.tagHostAdapter()
        val snippetHostAdapter = factory.snippetHostAdapter()
        // Deletes the host's tag links and snippet links through where clauses built from the id.
        tagHostAdapter.remove("host_id == $hostId")
        snippetHostAdapter.remove("host_id == $hostId")
    }

    /**
     * Only the identityId field is set to null on each match, and each record is saved back by its
     * local id.
     */
    private fun unlinkIdentity(identityId: Long) {
        val factory = SAFactory.getInstance()
        val sshConfigAdapter = factory.sshConfigDBAdapter()
        val telnetConfigAdapter = factory.telnetConfigDBAdapter()
        val proxyAdapter = factory.proxyAdapter()
        // getItemList yields items that are cast to the concrete model before the field is
        // changed.
        sshConfigAdapter.getItemList("identity_id = $identityId").forEach {
            it as SshRemoteConfigDBModel
            it.identityId = null
            sshConfigAdapter.editByLocalId(it.idInDatabase, it)
        }
        telnetConfigAdapter.getItemList("identity_id = $identityId").forEach {
            it as TelnetRemoteConfigDBModel
            it.identityId = null
            telnetConfigAdapter.editByLocalId(it.idInDatabase, it)
        }
        proxyAdapter.getItemList("identity_id = $identityId").forEach {
            it as ProxyDBModel
            it.identityId = null
            proxyAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    private fun unlinkProxy(proxyId: Long) {
        val sshConfigAdapter = SAFactory.getInstance().sshConfigDBAdapter()
        val toEdit = mutableListOf<SshRemoteConfigDBModel>()
        // The matching SSH configs are copied into a list first and then edited one by one.
        toEdit.addAll(sshConfigAdapter.getItemList("proxy_id = $proxyId") as List<SshRemoteConfigDBModel>)
        toEdit.forEach {
            it.proxyId = null
            sshConfigAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    /**
     * Deletes each matching link row separately by its local id.
     */
    private fun removeTagHosts(tagId: Long) {
        val tagHostAdapter = SAFactory.getInstance().tagHostAdapter()
        tagHostAdapter.getItemList("tag_id = $tagId").forEach {
            it as TagHostDBModel
            tagHostAdapter.removeItemByLocalId(it.idInDatabase)
        }
    }

    /**
     * Removes the snippet's host links one row at a time, the same way removeTagHosts does.
     */
    private fun removeSnippetHosts(snippetId: Long) {
        val snippetHostAdapter = SAFactory.getInstance().snippetHostAdapter()
        snippetHostAdapter.getItemList("snippet_id = $snippetId").forEach {
            it as SnippetHostDBModel
            snippetHostAdapter.removeItemByLocalId(it.idInDatabase)
        }
    }

    /**
     * Both lists are filled before any edit is written, so the queries run against the data as it
     * was before unlinking.
     */
    private fun unlinkSshConfig(sshConfigId: Long) {
        val factory = SAFactory.getInstance()
        val hostAdapter = factory.hostDBAdapter()
        val groupAdapter = factory.groupDBAdapter()
        val hosts = mutableListOf<HostDBModel>()
        val groups = mutableListOf<GroupDBModel>()
        hosts.addAll(
            hostAdapter.getItemList("ssh_config_id = $sshConfigId") as List<HostDBModel>
        )
        groups.addAll(
            groupAdapter.getItemList("ssh_config_id = $sshConfigId") as List<GroupDBModel>
        )
        hosts.forEach {
            it.sshConfigId = null
            hostAdapter.editByLocalId(it.idInDatabase, it)
        }
        groups.forEach {
            it.sshConfigId = null
            groupAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    /**
     * Clears the key reference on identities only; the identities themselves are kept.
     */
    private fun unlinkSshKey(sshKeyId: Long) {
        val identityAdapter = SAFactory.getInstance().identityAdapter()
        identityAdapter.getItemList("ssh_key_id = $sshKeyId").forEach {
            it as IdentityDBModel
            it.sshKeyId = null
            identityAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    /**
     * Follows unlinkSshConfig for the telnet_config_id column, collecting hosts and groups first
     * and then nulling and saving each.
     */
    private fun unlinkTelnetConfig(
        telnetConfigId: Long
    ) {
        val factory = SAFactory.getInstance()
        val hostAdapter = factory.hostDBAdapter()
        val groupAdapter = factory.groupDBAdapter()
        val hosts = mutableListOf<HostDBModel>()
        val groups = mutableListOf<GroupDBModel>()
        hosts.addAll(
            hostAdapter.getItemList("telnet_config_id = $telnetConfigId") as List<HostDBModel>
        )
        groups.addAll(
            groupAdapter.getItemList("telnet_config_id = $telnetConfigId") as List<GroupDBModel>
        )
        hosts.forEach {
            it.telnetConfigId = null
            hostAdapter.editByLocalId(it.idInDatabase, it)
        }
        groups.forEach {
            it.telnetConfigId = null
            groupAdapter.editByLocalId(it.idInDatabase, it)
        }
    }

    /**
     * describeObject compares these setName values with BulkBadRequest.objectType. Any other value
     * takes the else branch, which logs and leaves no resolver.
     */
    enum class ObjectType(val setName: String) {
        Group("group_set"),
        SshConfig("sshconfig_set"),
        TelnetConfig("telnetconfig_set"),
        Host("host_set"),
        Identity("identity_set"),
        PfRule("pfrule_set"),
        Tag("tag_set"),
        TagHost("taghost_set"),
        HostSnippet("hostsnippet_set"),
        Proxy("proxycommand_set"),
        PortKnocking("portknocking_set"),
        Snippet("snippet_set"),
        KnownHost("knownhost_set"),
        HostChain("hostchain_set"),
        /**
         * The SSH key set name is "sshkeycrypt_set", so the dialog shows its type as
         * "sshkeycrypt".
         */
        SshKey("sshkeycrypt_set");
    }
}
