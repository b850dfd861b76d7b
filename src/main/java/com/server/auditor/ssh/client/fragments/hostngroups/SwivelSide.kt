/*
 * Maps each face to its flipper child: FRONT is 0 and BACK is 1.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

/** The two faces of a SwivelCheckView, by their child index in the flipper. */
enum class SwivelSide(val viewFlipperChildIndex: Int) {
    FRONT(0),
    BACK(1)
}
