/*
 * Works out which rows sharing a group touches and writes their shared flag: the group, its
 * subgroups and hosts, and their SSH configs, identities, proxies, startup snippets, tag links and
 * tags. Each operation reads a fresh GroupSnapshot of all not-deleted rows. It then resolves the
 * subset it acts on into a second snapshot that holds the same row objects, and passes both to
 * writeSharing, which flips flags and pushes changed rows through the API adapters. Sharing a
 * group first looks for chained hosts outside it. The ShareOperations screen must then call a
 * continuation before anything is written.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.items.DatabaseItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SharingHelper constructor() {
    /**
     * Matches a tag link only when it is shared and its tagId equals the given id; a link with a
     * null tagId never matches.
     */
    private class SharedTagHostMatcher(private val tagId: Long) {

        fun matches(o: TagHostDBModel): Boolean {
            return o.tagId == tagId && o.isShared
        }

    }

    /**
     * Applies the same test as SharedTagHostMatcher.
     */
    private class SharedTagHostFilter(private val tagId: Long) {

        fun matches(o: TagHostDBModel): Boolean {
            return o.tagId == tagId && o.isShared
        }

    }

    /**
     * Matches a shared proxy whose identity is the given one; a proxy with no identity never
     * matches.
     */
    private class SharedProxyIdentityMatcher(
        private val identityId: Long
    ) {
        fun matches(o: ProxyDBModel): Boolean {
            return o.identityId != null && o.identityId == identityId && o.isShared
        }
    }

    /**
     * Applies the same test as SharedProxyIdentityMatcher.
     */
    private class SharedProxyIdentityFilter(
        private val identityId: Long
    ) {
        fun matches(o: ProxyDBModel): Boolean {
            return o.identityId != null && o.identityId == identityId && o.isShared
        }
    }

    /**
     * Matches a shared SSH config whose startup snippet is the given one; a config without a
     * startup snippet never matches.
     */
    private class SharedSshConfigSnippetMatcher(
        private val startupSnippetId: Long
    ) {
        fun matches(o: SshRemoteConfigDBModel): Boolean {
            return o.startupSnippetId != null && o.startupSnippetId == startupSnippetId && o.isShared
        }
    }

    /**
     * Applies the same test as SharedSshConfigSnippetMatcher.
     */
    private class SharedSshConfigSnippetFilter(
        private val startupSnippetId: Long
    ) {
        fun matches(o: SshRemoteConfigDBModel): Boolean {
            return o.startupSnippetId != null && o.startupSnippetId == startupSnippetId && o.isShared
        }
    }

    /*
    true result if:
        - the proxy is shared
        AND
        - the proxy uses the given identity
     */
    private inner class UnsharedIdentityFilterCriteria constructor(
        private val identity: IdentityDBModel
    ) {


        fun matches(o: ProxyDBModel): Boolean {
            return o.identityId != null && o.identityId == identity.idInDatabase && o.isShared
        }
    }

    /*
    true result if:
        - identity is shared
        AND
        - the identity is not used in shared proxies
     */
    private inner class UnsharedIdentityFilter constructor(
        private val snapshot: GroupSnapshot
    ) {


        fun matches(o: IdentityDBModel): Boolean {
            // Scans all of snapshot.proxies for each identity tested. When the target holds
            // origin's own objects, as resolveGroup builds it, the proxies unshared earlier in the
            // same writeSharing pass already read false here and no longer keep the identity
            // shared.
            return o.isShared && snapshot.proxies.filterBy(
                UnsharedIdentityFilterCriteria(o)::matches
            ).isEmpty()
        }

    }

    private inner class SnippetUnsharedConfigMatcher(
        private val snippet: SnippetDBModel
    ) {
        fun matches(o: SshRemoteConfigDBModel): Boolean {
            return o.startupSnippetId != null && o.startupSnippetId == snippet.idInDatabase && o.isShared
        }
    }

    /*
    result is true if
        - snippet is shared
        AND
        - snippet is not used in shared ssh configs
     */
    private inner class UnsharedSnippetFilter constructor(
        private val snapshot: GroupSnapshot
    ) {


        fun matches(o: SnippetDBModel): Boolean {
            // Runs after writeSharing has set the configs' new flags. A snippet used only by
            // configs unshared in this pass therefore passes, and one still used by a shared
            // config outside the target stays shared.
            return o.isShared && snapshot.sshConfigs.filterBy(
                SnippetUnsharedConfigMatcher(o)::matches
            ).isEmpty()
        }
    }

    /*
    Result is true if:
        - the host is the one of the given tagHost
        AND
        - the host is shared
     */
    private inner class UnsharedTagHostCriteria constructor(
        val tagHost: TagHostDBModel
    ) {

        /**
         * Example: a link with hostId 4 matches host 4 only while host 4 is shared.
         */
        fun matches(o: HostDBModel): Boolean {
            return tagHost.hostId == o.idInDatabase && o.isShared
        }
    }

    /*
    Result is true if:
        - tagHost is shared
        AND
        - particular host is not shared
     */
    private inner class UnsharedTagHostFilter
        (
        private val snapshot: GroupSnapshot
    ) {


        fun matches(o: TagHostDBModel): Boolean {
            // A shared link passes when no shared host in the snapshot carries its hostId, so a
            // link whose host is absent from the snapshot passes too.
            return o.isShared && snapshot.hosts.filterBy(
                UnsharedTagHostCriteria(o)::matches
            ).isEmpty()
        }

    }

    /**
     * Passes a shared tag that no shared link ties to a host that is both present in the snapshot
     * and shared.
     */
    private inner class UnsharedTagFilter
        (
        private val snapshot: GroupSnapshot
    ) {


        fun matches(o: TagDBModel): Boolean {
            // The indexOfKey check skips links to hosts absent from the snapshot before get reads
            // the host's flag.
            return o.isShared && snapshot.tagHosts.filterBy { tagHost: TagHostDBModel ->
                tagHost.isShared && tagHost.tagId == o.idInDatabase &&
                        snapshot.hosts.indexOfKey(tagHost.hostId) >= 0 && snapshot.hosts.get(tagHost.hostId).isShared
            }.isEmpty()
        }
    }

    /**
     * Reads the database, resolves the group's subtree and looks for chained hosts outside it.
     * With none, it asks the screen to confirm; otherwise it hands their ids to onHostsSelected.
     * Nothing is written until the screen calls the continuation it was given.
     */
    suspend fun canShareGroupSilentlyCoroutine(
        itemVM: GroupDBModel,
        shareInto: Boolean,
        shareOpertation: ShareOperations,
        shareResultCallback: ShareResultCallback
    ) {
        // Any failure while reading, resolving or parsing chain ids ends in onError, with the
        // exception message or, if that is null, a localized fallback string.
        try {
            val snapshot: GroupSnapshot = createSnapshot()
            val source: GroupSnapshot = resolveGroup(itemVM, snapshot)
            // After this step both snapshots hold the same group instances, including the caller's
            // itemVM.
            applyGroupData(snapshot, source)
            // Example: the group owns host 5 and one of its configs chains "5 7 9", while host 7
            // sits in another group and 9 is deleted; canItems is [7].
            val canItems: Array<Long> = collectShareIds(source, snapshot, shareInto)
            if (canItems.isEmpty()) {
                // The screen callbacks are invoked on Main, and the continuation runs on whichever
                // thread calls it.
                kotlinx.coroutines.withContext(Dispatchers.Main, {
                    shareOpertation.onConfirm({
                        finishShare(itemVM, shareInto, shareResultCallback)
                    })
                })
            } else {
                kotlinx.coroutines.withContext(Dispatchers.Main, {
                    shareOpertation.onHostsSelected(canItems, {
                        shareGroupWithIds(itemVM, canItems, shareInto, shareResultCallback)
                    })
                })
            }
        } catch (e: Throwable) {
            kotlinx.coroutines.withContext(Dispatchers.Main, {
                shareResultCallback.onError(
                    e.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing)
                )
            })
        }
    }

    /**
     * Returns the ids of the hosts in the Ref's snapshot whose flag differs from shareInto, typed
     * as Any; nothing is written.
     */
    fun shareGroupRecursivelyCoroutine(
        groupSnapshot: Ref.ObjectRef<GroupSnapshot>,
        shareInto: Boolean
    ): Any {
        val canItems: Array<Long> = collectRecursiveShares(groupSnapshot.element, shareInto)
        return canItems
    }

    /** What the sharing screens do when hosts must move into the group first, or to go on. */
    interface ShareOperations {
        /**
         * Receives the outside chained host ids; calling continuation moves those hosts into the
         * group and then shares it.
         */
        fun onHostsSelected(hostList: Array<Long>, continuation: () -> Unit)
        /**
         * Called when no host has to move; calling continuation shares the group as it is.
         */
        fun onConfirm(continuation: () -> Unit)
    }

    interface ShareResultCallback {
        /**
         * Receives the resolved target snapshot, whose rows carry the flags just written.
         */
        fun onSuccess(shareModel: GroupSnapshot)
        fun onError(message: String)
    }

    fun shareGroup(
        group: GroupDBModel,
        shareInto: Boolean,
        shareOperations: ShareOperations,
        shareResultCallback: ShareResultCallback
    ) {
        // Each call builds a new scope on the IO dispatcher, so the database reads in the
        // coroutine stay off the main thread.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            canShareGroupSilentlyCoroutine(group, shareInto, shareOperations, shareResultCallback)
        }
    }

    /**
     * Gives callers a full snapshot to use as the origin that prepareGroup and applySharing take.
     */
    fun takeSnapshot(): GroupSnapshot = createSnapshot()

    /**
     * Every call re-reads all eight adapters. A snapshot reflects the rows as stored at that
     * moment; later changes show in it only when made to its own objects.
     */
    private fun createSnapshot(): GroupSnapshot {
        val factory = SAFactory.getInstance()
        return GroupSnapshot().apply {
            groupList.putAll(factory.groupDBAdapter.itemListWhichNotDeleted)
            hosts.putAll(factory.hostDBAdapter.itemListWhichNotDeleted)
            sshConfigs.putAll(factory.sshConfigDBAdapter.itemListWhichNotDeleted)
            identities.putAll(factory.identityDBAdapter.itemListWhichNotDeleted)
            proxies.putAll(factory.proxyDBAdapter.itemListWhichNotDeleted)
            snippets.putAll(factory.snippetDBAdapter.itemListWhichNotDeleted)
            tags.putAll(factory.tagDBAdapter.itemListWhichNotDeleted)
            tagHosts.putAll(factory.tagHostDBAdapter.itemListWhichNotDeleted)
        }
    }

    /** The group with its subgroups, their hosts, configs, identities, proxies, snippets and tags. */
    private fun resolveGroup(group: GroupDBModel, snapshot: GroupSnapshot): GroupSnapshot {
        val target = GroupSnapshot()
        prepareGroup(group, target, snapshot)
        return target
    }

    /** Adds the group and everything below it in origin to target; a group already there is skipped. */
    fun prepareGroup(group: GroupDBModel, target: GroupSnapshot, origin: GroupSnapshot) {
        // The id guard stops a second visit to a group, which also ends the recursion if parent
        // links form a cycle.
        if (target.groupList.indexOfKey(group.idInDatabase) >= 0) return
        target.groupList.put(group.idInDatabase, group)
        addConfig(group.sshConfigId, target, origin)
        // A group's hosts go in before its subgroups, and each subgroup is walked depth-first into
        // the same target.
        origin.hosts.filterBy { it.groupId == group.idInDatabase }.forEach { addHost(it, target, origin) }
        origin.groupList.filterBy { it.parentGroupId == group.idInDatabase }.forEach { prepareGroup(it, target, origin) }
    }

    private fun addHost(host: HostDBModel, target: GroupSnapshot, origin: GroupSnapshot) {
        target.hosts.put(host.idInDatabase, host)
        addConfig(host.sshConfigId, target, origin)
        origin.tagHosts.filterBy { it.hostId == host.idInDatabase }.forEach { link ->
            target.tagHosts.put(link.idInDatabase, link)
            // A null tagId is looked up as key -1. The link is kept in target even when its tag is
            // not found in origin.
            origin.tags.get(link.tagId ?: -1)?.let { target.tags.put(it.idInDatabase, it) }
        }
    }

    private fun addConfig(configId: Long?, target: GroupSnapshot, origin: GroupSnapshot) {
        // Returns early for a null config id and for a config not in origin, so a deleted config
        // pulls in nothing.
        val config = origin.sshConfigs.get(configId ?: return) ?: return
        target.sshConfigs.put(config.idInDatabase, config)
        // One database lookup per config for the separate identity link. Both that identity and
        // the config's own identityId are added when found in origin.
        val linked = SAFactory.getInstance().sshConfigIdentityDBAdapter.findItemBySshConfigId(config.idInDatabase)
        listOf(config.identityId, linked?.identityId).forEach { id ->
            origin.identities.get(id ?: -1)?.let { target.identities.put(it.idInDatabase, it) }
        }
        // The proxy's own identity is added too, so a config brings along the identity its proxy
        // uses.
        origin.proxies.get(config.proxyId ?: -1)?.let { proxy ->
            target.proxies.put(proxy.idInDatabase, proxy)
            origin.identities.get(proxy.identityId ?: -1)?.let { target.identities.put(it.idInDatabase, it) }
        }
        origin.snippets.get(config.startupSnippetId ?: -1)?.let { target.snippets.put(it.idInDatabase, it) }
    }

    /** The target's group data wins over the stored rows of the same ids. */
    private fun applyGroupData(snapshot: GroupSnapshot, source: GroupSnapshot) {
        // Replaces snapshot's group entries with the source's objects for the same ids.
        source.groupList.filterBy { true }.forEach { snapshot.groupList.put(it.idInDatabase, it) }
    }

    /**
     * Shares (or unshares) what target holds. Sharing stops first when the target's hosts chain
     * through hosts outside it: their ids come back and nothing is written.
     */
    fun applySharing(target: GroupSnapshot, origin: GroupSnapshot, needShare: Boolean): Array<Long> {
        // Only sharing can be blocked by outside chained hosts; unsharing always writes. Example:
        // if missing is [7], [7] is returned and no flag in target changes.
        if (needShare) {
            val missing = collectShareIds(target, origin, true)
            if (missing.isNotEmpty()) return missing
        }
        writeSharing(target, origin, needShare)
        return emptyArray()
    }

    /** The not-deleted hosts that the source's hosts chain through and that lie outside it. */
    private fun collectShareIds(source: GroupSnapshot, snapshot: GroupSnapshot, shareInto: Boolean): Array<Long> {
        // Unsharing never needs hosts moved, so it reports none.
        if (!shareInto) return emptyArray()
        val chains = SAFactory.getInstance().chainHostDBAdapter
        // Chain ids are stored as one space-separated string. Empty pieces from repeated spaces
        // are dropped, and toLong throws on any other non-numeric piece. Ids already in the source
        // or absent from the snapshot are removed, then duplicates across configs.
        return source.sshConfigs.filterBy { true }
            .mapNotNull { chains.getChainHostByConfigId(it.idInDatabase)?.hostIds }
            .flatMap { ids -> ids.split(" ").filter { it.isNotEmpty() }.map { it.toLong() } }
            .filter { source.hosts.indexOfKey(it) < 0 && snapshot.hosts.indexOfKey(it) >= 0 }
            .distinct().toTypedArray()
    }

    /** The hosts of the snapshot whose shared flag sharing would change. */
    private fun collectRecursiveShares(snapshot: GroupSnapshot, shareInto: Boolean): Array<Long> =
        snapshot.hosts.filterBy { it.isShared != shareInto }.map { it.idInDatabase }.toTypedArray()

    /** Moves the hosts into the group, then shares it. */
    private fun shareGroupWithIds(group: GroupDBModel, ids: Array<Long>, shareInto: Boolean, callback: ShareResultCallback) {
        val factory = SAFactory.getInstance()
        // Ids with no stored host are skipped. Each found host gets the group's id and is pushed
        // before any flag changes.
        ids.forEach { id ->
            factory.hostDBAdapter.getItemByLocalId(id)?.let {
                it.groupId = group.idInDatabase
                factory.hostApiAdapter.putItem(it)
            }
        }
        // finishShare takes a new snapshot rather than reusing one, so the group is resolved from
        // the rows as stored after these moves.
        finishShare(group, shareInto, callback)
    }

    private fun finishShare(group: GroupDBModel, shareInto: Boolean, callback: ShareResultCallback) {
        val snapshot = createSnapshot()
        val target = resolveGroup(group, snapshot)
        writeSharing(target, snapshot, shareInto)
        callback.onSuccess(target)
    }

    fun updateHostSharing(hostId: Long, shared: Boolean) {
        val origin = createSnapshot()
        val target = GroupSnapshot()
        // Target holds only this host, its config chain and its tag links. An unknown id leaves
        // target empty, and writeSharing then changes nothing.
        origin.hosts.get(hostId)?.let { addHost(it, target, origin) }
        writeSharing(target, origin, shared)
    }

    fun unshareAll() {
        val origin = createSnapshot()
        // With target and origin the same snapshot, every group, host, config and proxy is
        // unshared first. No shared proxy, config or host then remains to hold an identity,
        // snippet, tag link or tag, so those are all unshared too.
        writeSharing(origin, origin, false)
    }

    /** Without a team nothing stays shared. */
    fun updateSharedHosts() = unshareAll()

    /**
     * The account may no longer edit shared data: its local edits of shared rows that wait for
     * sync are dropped from the next bulk (marked synced again), so the team's copies stand.
     */
    fun revokeSharedEditing() {
        val factory = SAFactory.getInstance()
        val snapshot = createSnapshot()
        // Walks all eight kinds of rows, each saved through its own database adapter.
        keepTeamCopies(snapshot.groupList.filterBy { true }, factory.groupDBAdapter)
        keepTeamCopies(snapshot.hosts.filterBy { true }, factory.hostDBAdapter)
        keepTeamCopies(snapshot.sshConfigs.filterBy { true }, factory.sshConfigDBAdapter)
        keepTeamCopies(snapshot.identities.filterBy { true }, factory.identityDBAdapter)
        keepTeamCopies(snapshot.proxies.filterBy { true }, factory.proxyDBAdapter)
        keepTeamCopies(snapshot.snippets.filterBy { true }, factory.snippetDBAdapter)
        keepTeamCopies(snapshot.tags.filterBy { true }, factory.tagDBAdapter)
        keepTeamCopies(snapshot.tagHosts.filterBy { true }, factory.tagHostDBAdapter)
    }

    /**
     * Only shared rows with status 1 change: status becomes 0 and the row is saved by local id
     * through the database adapter, not the API adapter.
     */
    private fun <T : DatabaseItem> keepTeamCopies(items: List<T>, adapter: DbAdapterAbstract<T>) =
        items.filter { it.isShared && it.status == 1 }.forEach { it.status = 0; adapter.editByLocalId(it.idInDatabase, it) }

    /**
     * Gives the target's groups, hosts, configs and proxies the flag. Unsharing keeps shared the
     * identities, snippets, tag links and tags that shared rows elsewhere still use.
     */
    private fun writeSharing(target: GroupSnapshot, origin: GroupSnapshot, share: Boolean) {
        val factory = SAFactory.getInstance()
        // Makes origin hold the target's group objects, so the filters below read the same
        // instances whose flags this method changes.
        target.groupList.filterBy { true }.forEach { origin.groupList.put(it.idInDatabase, it) }
        // Only rows whose flag differs are written, so a repeated call pushes nothing. Groups,
        // hosts, configs and proxies are flagged before the dependent rows below, which lets the
        // unshare filters see the new flags.
        target.groupList.filterBy { it.isShared != share }.forEach { it.isShared = share; factory.groupApiAdapter.putItem(it) }
        target.hosts.filterBy { it.isShared != share }.forEach { it.isShared = share; factory.hostApiAdapter.putItem(it) }
        target.sshConfigs.filterBy { it.isShared != share }.forEach { it.isShared = share; factory.sshConfigApiAdapter.putItem(it) }
        target.proxies.filterBy { it.isShared != share }.forEach { it.isShared = share; factory.proxyApiAdapter.putItem(it) }
        // Sharing flags every dependent row of the target without checks, while unsharing tests
        // each one against origin.
        if (share) {
            target.identities.filterBy { !it.isShared }.forEach { it.isShared = true; factory.identityApiAdapter.putItem(it) }
            target.snippets.filterBy { !it.isShared }.forEach { it.isShared = true; factory.snippetApiAdapter.putItem(it) }
            target.tagHosts.filterBy { !it.isShared }.forEach { it.isShared = true; factory.tagHostApiAdapter.putItem(it) }
            target.tags.filterBy { !it.isShared }.forEach { it.isShared = true; factory.tagApiAdapter.putItem(it) }
        } else {
            // Example: when unsharing a group whose config uses snippet S while a shared config
            // outside the group also uses S, S fails UnsharedSnippetFilter and stays shared.
            target.identities.filterBy(UnsharedIdentityFilter(origin)::matches).forEach { it.isShared = false; factory.identityApiAdapter.putItem(it) }
            target.snippets.filterBy(UnsharedSnippetFilter(origin)::matches).forEach { it.isShared = false; factory.snippetApiAdapter.putItem(it) }
            target.tagHosts.filterBy(UnsharedTagHostFilter(origin)::matches).forEach { it.isShared = false; factory.tagHostApiAdapter.putItem(it) }
            target.tags.filterBy(UnsharedTagFilter(origin)::matches).forEach { it.isShared = false; factory.tagApiAdapter.putItem(it) }
        }
    }

    /** Once the team is gone nothing stays shared: every local item drops its shared flag. */
    fun updateSharingState() {
        // Makes the same writes as unshareAll: target and origin are one snapshot, so every row
        // ends unshared.
        val all = createSnapshot()
        writeSharing(all, all, false)
    }
}
