/*
 * Advances a Fibonacci pair one step, mapping (a, b) to (b, a + b).
 */
package com.server.auditor.ssh.client.pincode

internal object FibonacciStep: (Pair<Int, Int>) -> Pair<Int, Int> {
    override fun invoke(it: Pair<Int, Int>) = Pair(it.second, it.first + it.second)
}
