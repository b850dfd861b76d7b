/*
 * Reads the otp_token errors of a refused request and tells, from whether that list is empty,
 * whether a code is needed or was rejected.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/**
 * The backend asks for (or refuses) the one-time code of two-factor authentication.
 */
open class AuthyTokenErrorModel {
    /**
     * Starts empty, so a body with no otp_token key counts as asking for a code.
     */
    @SerializedName("otp_token")
    var authyErrors: Array<String> = emptyArray()

    /** No reason given: the code is asked for. */
    val isAuthiCodeRequired: Boolean
        get() = authyErrors.isEmpty()

    /** A reason given: the code sent was refused. */
    val isAuthyCode: Boolean
        get() = authyErrors.isNotEmpty()

    val authyError: String
        get() = authyErrors.firstOrNull() ?: ""
}
