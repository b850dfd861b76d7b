/*
 * Holds one LongSparseArray per shared table, filled through putAll by local id and read back as
 * lists through filterBy. all() walks the tables in declaration order and, inside each table, in
 * ascending key order.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.util.LongSparseArray
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.items.DatabaseItem

/** Not-deleted rows of the tables that sharing touches, each keyed by its local id. */
class GroupSnapshot {
    val groupList = LongSparseArray<GroupDBModel>()
    val hosts = LongSparseArray<HostDBModel>()
    val sshConfigs = LongSparseArray<SshRemoteConfigDBModel>()
    val identities = LongSparseArray<IdentityDBModel>()
    val proxies = LongSparseArray<ProxyDBModel>()
    val snippets = LongSparseArray<SnippetDBModel>()
    val tags = LongSparseArray<TagDBModel>()
    val tagHosts = LongSparseArray<TagHostDBModel>()

    /** Every row, tables in the order above. */
    fun all(): List<DatabaseItem> =
        listOf(groupList, hosts, sshConfigs, identities, proxies, snippets, tags, tagHosts).flatMap { it.filterBy { true } }
}

/**
 * Walks the array by index, so values come in ascending key order; the predicate only drops
 * entries and never reorders them.
 */
fun <T> LongSparseArray<T>.filterBy(predicate: (T) -> Boolean): List<T> =
    (0 until size()).map { valueAt(it) }.filter(predicate)

/**
 * Each item is keyed by idInDatabase, so when two items share an id the later one replaces the
 * earlier one.
 */
fun <T : DatabaseItem> LongSparseArray<T>.putAll(items: Collection<T>) {
    items.forEach { put(it.idInDatabase, it) }
}
