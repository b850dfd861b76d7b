package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/**
 * The backend asks for (or refuses) the one-time code of two-factor authentication.
 */
class AuthyTokenErrorModel {
    @SerializedName("otp_token")
    var authyErrors: Array<String> = emptyArray()
}
