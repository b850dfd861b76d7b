/*
 * Builds a small group tree through the factory's API adapters, then checks GroupTree.searchGroups
 * over the database adapters. Results are root groups only, sorted by title and matched
 * case-sensitively. Each result counts the hosts of all its descendants.
 */
package com.server.auditor.ssh.client.repositories

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The groups the multiple-group sharing screen offers: root groups, found by title. */
@RunWith(RobolectricTestRunner::class)
class GroupTreeTest {
    private val factory = SAFactory.getInstance()

    /**
     * A null parent makes a root group. Parents must be created first, because a child takes its
     * parent's idInDatabase when it is built.
     */
    private fun group(title: String, parent: GroupDBModel? = null) = GroupDBModel(title).also {
        it.parentGroupId = parent?.idInDatabase
        factory.groupApiAdapter.postItem(it)
    }

    private fun host(group: GroupDBModel) = factory.hostApiAdapter.postItem(HostDBModel("192.0.2.1", "h", group.idInDatabase, null, null, null))

    @Test
    fun searchFindsRootGroupsWhoseTitleHoldsTheQueryInTitleOrderWithAllTheirHosts() {
        val beta = group("beta")
        val inner = group("inner beta", beta)
        group("deeper", inner).also { host(it) }
        group("Alpha Beta")
        host(beta)
        host(inner)
        val tree = GroupTree(factory.groupDBAdapter, factory.hostDBAdapter)

        // beta counts 3: its own host, the one in inner beta and the one in deeper. Alpha Beta has
        // no hosts and sorts first.
        assertEquals(listOf("Alpha Beta" to 0, "beta" to 3), tree.searchGroups("").map { it.title to it.countAllNestedHosts })
        // Case counts, and a subgroup whose title matches is not offered.
        assertEquals(listOf("beta"), tree.searchGroups("beta").map { it.title })
        // deeper matches the query but is nested, so nothing is offered.
        assertEquals(emptyList<String>(), tree.searchGroups("deep").map { it.title })
    }
}
