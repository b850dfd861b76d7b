/*
 * Sets one update-failed flag across twelve synced database tables in a single call. The class
 * holds one adapter per table plus a dispatcher. Its only method switches to that dispatcher and
 * passes the same Boolean to each adapter's markTableAsUpdateFailed in a fixed sequence. No state
 * is kept between calls.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Each adapter is injected. The constructor lists telnet config fourth, but the method calls it
 * last, so a new adapter must be added both here and as a call below.
 */
class InvalidateSyncDBRepo constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val groupDBAdapter: GroupDBAdapter,
    private val hostDBAdapter: HostsDBAdapter,
    private val sshConfigDBAdapter: SshConfigDBAdapter,
    private val telnetConfigDBAdapter: TelnetConfigDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val proxyDBAdapter: ProxyDBAdapter,
    private val snippetDBAdapter: SnippetDBAdapter,
    private val portKnockingDBAdapter: PortKnockingDBAdapter,
    private val pfRulesDBAdapter: PFRulesDBAdapter,
    private val tagDBAdapter: TagDBAdapter,
    private val knownHostsDBAdapter: KnownHostsDBAdapter
) {
    /**
     * Suspends until all twelve tables are marked. If one call throws, the remaining adapters are
     * skipped and the exception reaches the caller, with the earlier tables already set.
     */
    suspend fun invalidateSyncDB(failed: Boolean) {
        // Runs the adapter calls on the injected dispatcher rather than the caller's thread.
        withContext(ioDispatcher) {
            groupDBAdapter.markTableAsUpdateFailed(failed)
            hostDBAdapter.markTableAsUpdateFailed(failed)
            sshConfigDBAdapter.markTableAsUpdateFailed(failed)
            identityDBAdapter.markTableAsUpdateFailed(failed)
            sshKeyDBAdapter.markTableAsUpdateFailed(failed)
            proxyDBAdapter.markTableAsUpdateFailed(failed)
            snippetDBAdapter.markTableAsUpdateFailed(failed)
            portKnockingDBAdapter.markTableAsUpdateFailed(failed)
            pfRulesDBAdapter.markTableAsUpdateFailed(failed)
            tagDBAdapter.markTableAsUpdateFailed(failed)
            knownHostsDBAdapter.markTableAsUpdateFailed(failed)
            telnetConfigDBAdapter.markTableAsUpdateFailed(failed)
        }
    }
}
