/*
 * Returns the second Int of a pair, used to read Fibonacci values.
 */
package com.server.auditor.ssh.client.pincode

internal object PairSecond: (Pair<Int, Int>) -> Int {
    override fun invoke(it: Pair<Int, Int>) = it.second
}
