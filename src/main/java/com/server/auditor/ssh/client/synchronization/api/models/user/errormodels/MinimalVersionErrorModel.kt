/*
 * Wraps an array of error strings; equality and hashing use the array contents, and the first
 * string is its text form.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import java.util.Arrays

data class MinimalVersionErrorModel(
    val error: Array<String>
) {

    /**
     * Arrays.equals compares elements, where the generated data-class equals would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MinimalVersionErrorModel

        if (!Arrays.equals(error, other.error)) return false

        return true
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(error)
    }

    /**
     * Expects at least one element; an empty array throws ArrayIndexOutOfBoundsException.
     */
    override fun toString(): String {
        return error[0]
    }
}
