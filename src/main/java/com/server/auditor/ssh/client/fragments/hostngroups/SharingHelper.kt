package com.server.auditor.ssh.client.fragments.hostngroups

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

class SharingHelper constructor() {
    private class SharedTagHostMatcher(private val tagId: Long) {

        fun matches(o: TagHostDBModel): Boolean {
            return o.tagId == tagId && o.isShared
        }

    }

    private class SharedTagHostFilter(private val tagId: Long) {

        fun matches(o: TagHostDBModel): Boolean {
            return o.tagId == tagId && o.isShared
        }

    }

    private class SharedProxyIdentityMatcher(
        private val identityId: Long
    ) {
        fun matches(o: ProxyDBModel): Boolean {
            // A proxy with no identity never matches, whatever its shared flag.
            return o.identityId != null && o.identityId == identityId && o.isShared
        }
    }

    private class SharedProxyIdentityFilter(
        private val identityId: Long
    ) {
        fun matches(o: ProxyDBModel): Boolean {
            return o.identityId != null && o.identityId == identityId && o.isShared
        }
    }

    private class SharedSshConfigSnippetMatcher(
        private val startupSnippetId: Long
    ) {
        fun matches(o: SshRemoteConfigDBModel): Boolean {
            // A config with no startup snippet never matches.
            return o.startupSnippetId != null && o.startupSnippetId == startupSnippetId && o.isShared
        }
    }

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
            // An identity qualifies only if it is shared and no shared proxy in the snapshot
            // points at it.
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
            // A snippet qualifies only if it is shared and no shared ssh config uses it as its
            // startup snippet.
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
            // A shared tag link qualifies when its host is not among the shared hosts in the
            // snapshot; a host missing from the snapshot counts the same as an unshared one.
            return o.isShared && snapshot.hosts.filterBy(
                UnsharedTagHostCriteria(o)::matches
            ).isEmpty()
        }

    }

    private inner class UnsharedTagFilter
        (
        private val snapshot: GroupSnapshot
    ) {


        fun matches(o: TagDBModel): Boolean {
            // A tag qualifies only if it is shared and no shared tag link ties it to a shared
            // host. The indexOfKey check comes first so get is never called for a host id that is
            // absent from the snapshot.
            return o.isShared && snapshot.tagHosts.filterBy { tagHost: TagHostDBModel ->
                tagHost.isShared && tagHost.tagId == o.idInDatabase &&
                        snapshot.hosts.indexOfKey(tagHost.hostId) >= 0 && snapshot.hosts.get(tagHost.hostId).isShared
            }.isEmpty()
        }
    }

    suspend fun canShareGroupSilentlyCoroutine(
        itemVM: GroupDBModel,
        shareInto: Boolean,
        shareOpertation: ShareOperations,
        shareResultCallback: ShareResultCallback
    ) {
        // Any Throwable from building the snapshot or collecting ids ends here and is reported as
        // an error. The generic message is used when the exception has none.
        try {
            val snapshot: GroupSnapshot = createSnapshot()
            val source: GroupSnapshot = resolveGroup(itemVM, snapshot)
            applyGroupData(snapshot, source)
            val canItems: Array<Long> = collectShareIds(source, snapshot, shareInto)
            // With no ids to share, the group is only refreshed and the result is reported as
            // success.
            if (canItems.isEmpty()) {
                // The share operations and the callback always run on the main dispatcher.
                kotlinx.coroutines.withContext(Dispatchers.Main, {
                    shareOpertation.refreshGroup({
                        finishShare(itemVM, true, shareResultCallback)
                    })
                })
            } else {
                kotlinx.coroutines.withContext(Dispatchers.Main, {
                    shareOpertation.shareGroup(canItems, {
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

    fun shareGroupRecursivelyCoroutine(
        groupSnapshot: Ref.ObjectRef<GroupSnapshot>,
        shareInto: Boolean
    ): Any {
        // Reads the snapshot currently held in the ref; the id array is returned typed as Any.
        val canItems: Array<Long> = collectRecursiveShares(groupSnapshot.element, shareInto)
        return canItems
    }
}
