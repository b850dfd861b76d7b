package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/**
 * A 400 answer to a registration: the field errors the server gives for the e-mail.
 */
data class TrialRegistrationBadRequest(
    @SerializedName("username")
    val usernameErrors: List<String>?
) {
    /** Only the first message is shown; null when there is none. */
    val usernameError: String?
        get() = usernameErrors?.firstOrNull()
}
