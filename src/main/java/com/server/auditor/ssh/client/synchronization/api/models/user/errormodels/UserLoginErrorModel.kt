/*
 * Extends AuthyTokenErrorModel so one parse of the error body yields both the two-factor state and
 * the block flag.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/**
 * A refused login or password change: the two-factor part of AuthyTokenErrorModel, and whether
 * the backend has blocked the account's logins.
 */
class UserLoginErrorModel : AuthyTokenErrorModel() {
    /**
     * False unless the body carries auth_blocked set to true.
     */
    @SerializedName("auth_blocked")
    var isAuthBlocked: Boolean = false
}
