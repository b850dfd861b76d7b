/*
 * Contract and result types for requesting a migration code by mail.
 */
package com.server.auditor.ssh.client.app.repo

import com.google.gson.annotations.SerializedName
import retrofit2.Response

/** Asks the backend to mail the account the code that lets a migration set a new password. */
interface NewCryptoCodeRepo {

    /** A mailed code: when it was made and when it expires (server time). */
    data class Code(
        @SerializedName("created_at") val createdAt: String,
        @SerializedName("expires_at") val expiresAt: String
    )

    /**
     * Every outcome of a request is one of these, so callers branch on the type instead of
     * catching exceptions.
     */
    sealed class Result {
        data class Success(val response: Code) : Result()
        data class Error(val throwable: Throwable) : Result()
        data class ServerError(val response: Response<*>) : Result()
        /** A code was mailed shortly before; the header holds the seconds left until the next. */
        data class WaitTime(val header: String) : Result()
        object RetryLimitReached : Result()
    }

    /**
     * Suspends until the request finishes; the result type carries success and every kind of
     * failure.
     */
    suspend fun requestCode(): Result
}
