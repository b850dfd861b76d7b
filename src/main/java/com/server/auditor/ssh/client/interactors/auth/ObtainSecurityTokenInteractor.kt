/*
 * Obtains a security token through a two-round handshake with a remote service, offered as a
 * suspending call and as a blocking wrapper. requestSecurityToken connects the client with a
 * callback bound to the current continuation, then sends an empty opening request. The initial
 * response's public data, salt and identifier feed the session wrapper, which yields the client
 * public value and proof for the final request. The final response succeeds only if its server
 * proof validates. Apart from a successful initial response, every callback ends the call by
 * resuming the continuation with one ObtainResult.
 */
package com.server.auditor.ssh.client.interactors.auth

import android.util.Base64
import com.server.auditor.ssh.client.app.accountdata.SecurityTokenClient
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class ObtainSecurityTokenInteractor(
    private val grpcSecurityTokenGrpcRepo: SecurityTokenClient,
    private val srpSessionRepo: SrpSessionWrapper
) {
    /**
     * Outcomes the callback can resume with; only Success carries a token and only Failed carries
     * a server message.
     */
    sealed class ObtainResult {
        object Rejected : ObtainResult()
        object WrongCredentials : ObtainResult()
        object LoginDenied : ObtainResult()
        data class Success(val token: String) : ObtainResult()
        object Completed : ObtainResult()
        object Locked : ObtainResult()
        object Unreachable : ObtainResult()
        object Aborted : ObtainResult()
        object InvalidServerData : ObtainResult()
        object InvalidServerProof : ObtainResult()
        data class Failed(val message: String): ObtainResult()
    }

    /**
     * Maps the client's callbacks to ObtainResult values: an I/O error gives Locked, throttling
     * gives LoginDenied, an outdated app gives Rejected, a server error gives Failed with its
     * message, and several others give Aborted. A continuation may be resumed only once, so the
     * client must deliver a single terminal callback per request.
     */
    private class SecurityTokenCallback(
        private val cont: CancellableContinuation<ObtainResult>,
        private val ctx: ObtainSecurityTokenInteractor,
        private val password: String,
        apiToken: String
    ) : SecurityTokenClient.Callback {

        override fun onInvalidProof() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Completed)
        }

        override fun onUnknownError() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onException(exception: Exception) {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onAppOutdated(message: String) {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Rejected)
        }

        override fun onServerError(message: String) {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Failed(message))
        }

        override fun onGenericError() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onInitialResponse(publicData: String, salt: String, identifier: String) {
            // The salt arrives Base64-encoded; a malformed value makes decode throw
            // IllegalArgumentException inside this callback, before any resume.
            val decodedSalt = Base64.decode(salt, Base64.DEFAULT)
            val configured = ctx.srpSessionRepo.configure(identifier, password, decodedSalt)
            // The order matters: the session needs the identifier, password and salt before it can
            // accept the server's public value, and the proof is generated only after that value
            // is agreed.
            if (configured) {
                val agreed = ctx.srpSessionRepo.agreeServerPublicValue(publicData)
                if (agreed) {
                    val clientPublicValue = ctx.srpSessionRepo.getPublicValue()
                    val proof = ctx.srpSessionRepo.generateProof()
                    // No resume here, so the call stays suspended until onFinalResponse or an
                    // error callback reports the outcome.
                    ctx.grpcSecurityTokenGrpcRepo.sendFinalRequest(clientPublicValue, proof)
                } else {
                    ctx.srpSessionRepo.dispose()
                    cont.resume(ObtainResult.InvalidServerData)
                }
            } else {
                // A session that cannot be configured from these inputs is reported as
                // WrongCredentials.
                cont.resume(ObtainResult.WrongCredentials)
            }
        }

        override fun onInvalidPublicData() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onInvalidArgument() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onUnknown() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onThrottled() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.LoginDenied)
        }

        override fun onUnauthenticated() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Unreachable)
        }

        override fun onDeletionScheduled() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Aborted)
        }

        override fun onFinalResponse(serverProof: String, token: String) {
            // This response ends the exchange, so the client is cancelled before the proof check;
            // the token is returned only when the server proof matches the session.
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            val matched = ctx.srpSessionRepo.validateServerProof(serverProof)
            if (matched) {
                ctx.srpSessionRepo.dispose()
                cont.resume(ObtainResult.Success(token))
            } else {
                ctx.srpSessionRepo.dispose()
                cont.resume(ObtainResult.InvalidServerProof)
            }
        }

        override fun onIoError() {
            ctx.grpcSecurityTokenGrpcRepo.cancel()
            ctx.srpSessionRepo.dispose()
            cont.resume(ObtainResult.Locked)
        }

    }

    /**
     * The callback that handles the reply is passed to connect, so connect has to run before
     * sendEmptyRequest starts the exchange.
     */
    suspend fun requestSecurityToken(password: String, apiToken: String): ObtainResult = suspendCancellableCoroutine { continuation ->
        grpcSecurityTokenGrpcRepo.connect("grpc.service.example:443", apiToken, SecurityTokenCallback(continuation, this, password, apiToken))
        grpcSecurityTokenGrpcRepo.sendEmptyRequest()
    }

    /**
     * Blocks the calling thread with runBlocking until requestSecurityToken returns, for callers
     * outside a coroutine.
     */
    fun obtainSecurityTokenBlocking(password: String, apiToken: String): ObtainResult = runBlocking {
        requestSecurityToken(password, apiToken)
    }

}
