/*
 * Runs a two-step token exchange with an authentication service over one bidirectional gRPC stream
 * and reports every outcome through a Callback. connect builds a fresh channel, attaches the API
 * token to each call through TokenCredentials, and opens the stream. sendEmptyRequest and
 * sendFinalRequest push the two request kinds. Server messages come back through handleResponse
 * and stream failures through handleFailure. Initial and final responses go straight to the
 * callback, while empty, unset and error responses and stream failures share the responseHandled
 * flag, so only the first of them is reported per connect; cancel half-closes the stream and shuts
 * the channel down.
 */
package com.server.auditor.ssh.client.app.accountdata;

import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;

import io.grpc.CallCredentials;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AuthServiceGrpc;
import unnamed.ErrorCode;
import unnamed.Requests$Empty;
import unnamed.Requests$FinalRequest;
import unnamed.Requests$GenericSecurityTokenRequest;
import unnamed.Responses$ErrorResponse;
import unnamed.Responses$GenericSecurityTokenResponse;
import unnamed.Responses$InitialResponse;
import unnamed.Responses$SecurityTokenResponse;

public final class SecurityTokenClient {
    /**
     * Replaced on every connect; the previous channel is shut down only after the new one has been
     * built.
     */
    private ManagedChannel channel;
    private AuthServiceGrpc.AuthServiceStub apiClient;
    /**
     * Set by connect and read by every handler, each of which copies it to a local and skips the
     * report when it is null.
     */
    private Callback callback;
    /**
     * Outgoing half of the stream returned by getSecurityToken; both send methods drop their
     * request without any report while it is null.
     */
    private StreamObserver<Requests$GenericSecurityTokenRequest> requestStream;

    /**
     * One-shot guard shared by the error-like outcomes. connect resets it, and the first empty,
     * unset or error response or stream failure flips it through getAndSet so any later one
     * returns early. It is atomic because stream callbacks can run on another thread than connect.
     */
    private AtomicBoolean responseHandled = new AtomicBoolean(false);

    /**
     * Receives each outcome; the handlers below pick the method from the response case, the server
     * ErrorCode or the gRPC status of a failure.
     */
    public interface Callback {
        void onFinalResponse(String serverProof, String deviceId);

        void onAppOutdated(String message);

        void onInitialResponse(String publicData,
                               String salt,
                               String identifier);

        void onServerError(String message);

        void onException(Exception e);

        void onIoError();

        void onGenericError();

        void onUnknownError();

        void onInvalidArgument();

        void onUnknown();

        void onInvalidPublicData();

        void onThrottled();

        void onUnauthenticated();

        void onDeletionScheduled();

        void onInvalidProof();
    }

    /**
     * Call credentials bound to the stub in connect, so every call made through it carries the
     * device token.
     */
    public static final class TokenCredentials extends CallCredentials {

        private final String token;

        public TokenCredentials(String token) {
            super();
            this.token = token;
        }

        /**
         * Builds an "Authorization" entry of the form "DeviceToken " plus the token, e.g. token
         * "abc" gives "DeviceToken abc"; with a null applier the call is left without the header.
         */
        @Override
        public void applyRequestMetadata(CallCredentials.RequestInfo requestInfo,
                                         Executor executor,
                                         CallCredentials.MetadataApplier applier) {
            Metadata.Key<String> authorizationMetadataKey = Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER);
            Metadata metadata = new Metadata();
            metadata.put(authorizationMetadataKey, "DeviceToken " + token);
            if (applier != null)
                applier.apply(metadata);
        }

    }

    /**
     * Target of the observer's normal close; it is empty, so a stream the server ends cleanly
     * produces no callback at all.
     */
    public final void onCompleted() {
    }

    /**
     * Opens a new exchange: resets the guard, stores the callback, builds a channel, swaps it in
     * and opens the stream. If building throws, the swap never happens, so the previous channel
     * and stream stay in place, and the error reaches onException.
     */
    public final void connect(final String target,
                              final String apiToken,
                              final Callback callback) {
        // Must happen before the new stream opens, or a flag left set by the previous exchange
        // would silence the first failure of this one.
        responseHandled.set(false);

        this.callback = callback;

        try {
            // Kotlin code may throw IOException without declaring it; this keeps the handler below legal.
            if (false) {
                throw (IOException) null;
            }
            OkHttpChannelBuilder channelBuilder = OkHttpChannelBuilder
                    .forTarget(RetrofitHelper.getGrpcTarget(target));
            // Each connect gets its own single-thread executor, so the observer callbacks of this
            // channel run one at a time and in arrival order.
            channelBuilder.executor(Executors.newSingleThreadExecutor());
            // The same target is used either way; RetrofitHelper alone decides between plaintext
            // and TLS.
            if (RetrofitHelper.isPlaintextBackend()) {
                channelBuilder.usePlaintext();
            } else {
                channelBuilder.useTransportSecurity();
            }
            ManagedChannel newChannel = channelBuilder.build();
            ManagedChannel previousChannel = channel;
            if (previousChannel != null && !previousChannel.isShutdown())
                previousChannel.shutdown();
            channel = newChannel;
            // The credentials are attached to the stub, so the stream opened below sends the token
            // header with its call.
            apiClient = AuthServiceGrpc.newStub(channel)
                    .withCallCredentials(new TokenCredentials(apiToken));
            // The anonymous observer forwards server messages to handleResponse, failures to
            // handleFailure and a normal close to onCompleted.
            requestStream = apiClient != null ? apiClient.getSecurityToken(new StreamObserver<Responses$GenericSecurityTokenResponse>() {
                @Override
                public void onCompleted() {
                    SecurityTokenClient.this.onCompleted();
                }

                @Override
                public void onError(Throwable t) {
                    handleFailure(t);
                }

                @Override
                public void onNext(Responses$GenericSecurityTokenResponse value) {
                    handleResponse(value);
                }
            }) : null;

            if (requestStream == null)
                callback.onUnknown();
        } catch (IOException e) {
            callback.onIoError();
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    /**
     * Half-closes the request stream, then shuts the channel down unless it is already shut
     * down or terminated. It may be called before connect, because both references are null-checked.
     */
    public final void cancel() {
        StreamObserver<Requests$GenericSecurityTokenRequest> stream = requestStream;

        if (stream != null)
            stream.onCompleted();

        if (channel != null) {
            ManagedChannel channel = this.channel;
            if (channel != null && !channel.isShutdown() && !channel.isTerminated())
                channel.shutdown();
        }
    }

    /**
     * Sends the opening message: a request envelope whose initial-request field holds an empty
     * payload. Nothing is sent or reported when no stream is open.
     */
    public final void sendEmptyRequest() {
        Requests$Empty.Builder builder = Requests$Empty.newBuilder();
        Requests$Empty emptyPayload = builder.f();

        Requests$GenericSecurityTokenRequest.Builder builder1 = Requests$GenericSecurityTokenRequest.newBuilder();
        builder1.setInitialRequest(emptyPayload);
        Requests$GenericSecurityTokenRequest request = builder1.f();

        if (requestStream != null)
            requestStream.onNext(request);
    }

    /**
     * Sends the second message, the caller's publicData and proof placed in the final-request
     * field of the same envelope type, with the same null-stream behaviour as sendEmptyRequest.
     */
    public final void sendFinalRequest(String publicData, String proof) {
        Requests$FinalRequest.Builder builder = Requests$FinalRequest.newBuilder();
        builder.setPublicData(publicData);
        builder.setProof(proof);
        Requests$FinalRequest finalRequest = builder.f();

        Requests$GenericSecurityTokenRequest.Builder builder1 = Requests$GenericSecurityTokenRequest.newBuilder();
        builder1.setFinalRequest(finalRequest);
        Requests$GenericSecurityTokenRequest request = builder1.f();

        if (requestStream != null)
            requestStream.onNext(request);
    }

    /**
     * Dispatches on the case the response carries. A null response has no case and is treated like
     * an unset one.
     */
    private final void handleResponse(Responses$GenericSecurityTokenResponse response) {
        Responses$GenericSecurityTokenResponse.ResponseCase responseCase = response != null ? response.getResponseCase() : null;

        // Reported once through onUnknownError, under the same guard as errors and failures.
        if (responseCase == null) {
            if (responseHandled.getAndSet(true))
                return;

            handleEmptyResponse();
            return;
        }

        switch (responseCase) {
            // Initial and final responses never touch the guard, so they are forwarded every time
            // they arrive, even after an error was reported.
            case INITIAL_RESPONSE: {
                Responses$InitialResponse initialResponse = response.getInitialResponse();
                handleInitialResponse(initialResponse);
                break;
            }

            case FINAL_RESPONSE: {
                Responses$SecurityTokenResponse finalResponse = response.getFinalResponse();
                handleFinalResponse(finalResponse);
                break;
            }

            case RESPONSE_NOT_SET: {
                if (responseHandled.getAndSet(true))
                    return;

                handleUnsetResponse();
                break;
            }

            // The guard is checked before the error is read, so a second error in one exchange is
            // dropped without looking at its code.
            case ERROR: {
                if (responseHandled.getAndSet(true))
                    return;

                Responses$ErrorResponse error = response.getError();
                handleErrorResponse(error);
                break;
            }
        }
    }

    /**
     * An empty response and an unset one lead to the same report, onUnknownError.
     */
    private final void handleEmptyResponse() {
        Callback callback = this.callback;

        if (callback != null)
            callback.onUnknownError();
    }

    private final void handleUnsetResponse() {
        Callback callback = this.callback;

        if (callback != null)
            callback.onUnknownError();
    }

    /**
     * Forwards the three string fields unchanged, in the order publicData, salt, identifier.
     */
    private final void handleInitialResponse(Responses$InitialResponse response) {
        String publicData = response.getPublicData();
        String salt = response.getSalt();
        String identifier = response.getIdentifier();

        Callback callback = this.callback;

        if (callback != null) {
            callback.onInitialResponse(publicData, salt, identifier);
        }
    }

    /**
     * The response's token is passed as the argument named deviceId, next to the proof as
     * serverProof.
     */
    private final void handleFinalResponse(Responses$SecurityTokenResponse response) {
        String proof = response.getProof();
        String token = response.getToken();

        Callback callback = this.callback;

        if (callback != null) {
            callback.onFinalResponse(proof, token);
        }
    }

    /**
     * Maps each server ErrorCode to its own callback, and only APP_OUTDATED also passes the server
     * message. UNRECOGNIZED, the protobuf value for a code number this enum does not know, goes to
     * onUnknownError. A null code or any listed-out code goes to onGenericError. So UNKNOWN yields
     * onUnknown, not onUnknownError.
     */
    private final void handleErrorResponse(Responses$ErrorResponse errorResponse) {
        ErrorCode errorCode = errorResponse.getCode();

        if (errorCode != null)
            switch (errorCode) {
                case INVALID_ARGUMENT: {
                    Callback callback = this.callback;

                    if (callback != null)
                        callback.onInvalidArgument();
                    break;
                }

                case UNKNOWN: {
                    Callback callback2 = this.callback;

                    if (callback2 != null)
                        callback2.onUnknown();
                    break;
                }

                case INVALID_PUBLIC_DATA: {
                    Callback callback3 = this.callback;

                    if (callback3 != null)
                        callback3.onInvalidPublicData();
                    break;
                }

                case UNAUTHENTICATED: {
                    Callback callback4 = this.callback;

                    if (callback4 != null)
                        callback4.onUnauthenticated();
                    break;
                }

                case THROTTLED: {
                    Callback callback5 = this.callback;

                    if (callback5 != null)
                        callback5.onThrottled();
                    break;
                }

                case APP_OUTDATED: {
                    Callback callback6 = this.callback;

                    if (callback6 != null) {
                        String message = errorResponse.getMessage();
                        callback6.onAppOutdated(message);
                    }
                    break;
                }

                case DELETION_IS_SCHEDULED: {
                    Callback callback7 = this.callback;

                    if (callback7 != null)
                        callback7.onDeletionScheduled();
                    break;
                }

                case INVALID_PROOF: {
                    Callback callback8 = this.callback;

                    if (callback8 != null)
                        callback8.onInvalidProof();
                    break;
                }

                case UNRECOGNIZED: {
                    Callback callback9 = this.callback;

                    if (callback9 != null)
                        callback9.onUnknownError();
                    break;
                }

                default: {
                    Callback callback = this.callback;

                    if (callback != null)
                        callback.onGenericError();
                    break;
                }
            }
        else {
            Callback callback = this.callback;

            if (callback != null)
                callback.onGenericError();
        }
    }

    /**
     * Reports a stream failure at most once per connect. An ErrorResponse found in the trailers
     * decides the outcome first. Failing that, the gRPC status code picks the callback.
     */
    private final void handleFailure(Throwable t) {
        if (responseHandled.getAndSet(true))
            return;

        Status status = Status.fromThrowable(t);
        Metadata meta = Status.trailersFromThrowable(t);

        // The trailer value is parsed as an ErrorResponse by a protobuf-lite marshaller built from
        // its default instance.
        Metadata.Key<Responses$ErrorResponse> errorMetaKey = Metadata.Key.of(
                "grpc-status-details-bin",
                io.grpc.protobuf.lite.ProtoLiteUtils.metadataMarshaller(Responses$ErrorResponse.getDefaultInstance())
        );

        // When the trailer is present the status code is ignored. A parsed message, e.g. "x",
        // becomes onServerError("x"), and only a null parse result leads to onUnknown.
        if (meta.containsKey(errorMetaKey)) {
            Responses$ErrorResponse errorResponse = (Responses$ErrorResponse) meta.get(errorMetaKey);
            String message = errorResponse != null ? errorResponse.getMessage() : null;

            if (message != null) {
                Callback callback5 = this.callback;

                if (callback5 != null)
                    callback5.onServerError(message);
            } else {
                Callback callback = this.callback;

                if (callback != null)
                    callback.onUnknown();
            }
            return;
        }

        // RESOURCE_EXHAUSTED reaches the same onThrottled as the THROTTLED error code.
        if (status.getCode() == Status.RESOURCE_EXHAUSTED.getCode()) {
            Callback callback2 = this.callback;

            if (callback2 != null)
                callback2.onThrottled();
        } else if (status.getCode() == Status.UNAUTHENTICATED.getCode()) {
            String message = status.getDescription();

            if (message != null) {
                Callback callback3 = this.callback;

                if (callback3 != null)
                    callback3.onServerError(message);
            } else {
                Callback callback4 = this.callback;

                if (callback4 != null)
                    callback4.onUnknown();
            }
        } else {
            String message = status.getDescription();

            if (message != null) {
                Callback callback5 = this.callback;

                if (callback5 != null)
                    callback5.onServerError(message);
            } else {
                Callback callback = this.callback;

                if (callback != null)
                    callback.onUnknown();
            }
        }
    }
}
