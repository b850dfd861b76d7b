/*
 * Checks text against Android's email pattern. isValidEmail is the same check under a second name.
 */
package com.server.auditor.ssh.client.utils

import android.util.Patterns

object EmailValidator {
    @JvmStatic
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @JvmStatic
    fun isValidEmail(email: String): Boolean = isValid(email)
}
