/*
 * Runs a two-step login over one bidirectional gRPC stream and turns every server reply or
 * transport failure into a call on a LoginCallback. The caller runs connect first, which opens the
 * channel and stream, then sendInitialRequest; the answer reaches onInitialResponse with public
 * data, salt and identifier, after which sendFinalRequest sends public data and proof. A final
 * response is unpacked into account objects and passed to onLoginSucceeded, while error replies
 * are mapped from their code to a specific callback. The shared finished flag lets only the first
 * of the terminal events (error reply, empty reply, transport failure) be reported until connect
 * resets it. cancel half-closes the request side and shuts the channel down.
 */
package com.server.auditor.ssh.client.app.accountdata;

import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;

import unnamed.AuthServiceGrpc;
import unnamed.BulkAccountOuterClass$Account;
import unnamed.BulkAccountOuterClass$BulkAccount;
import unnamed.BulkAccountOuterClass$Student;
import unnamed.BulkAccountOuterClass$Subscription;
import unnamed.BulkAccountOuterClass$Team;
import unnamed.BulkAccountOuterClass$Trial;
import unnamed.CredentialsOuterClass$Credentials;
import unnamed.DeviceInfo$DeviceInfoRequest;
import unnamed.DeviceType;
import unnamed.ErrorCode;
import unnamed.ProtocolVersion;
import unnamed.Requests$FinalRequest;
import unnamed.Requests$GenericLoginRequest;
import unnamed.Requests$InitialRequest;
import unnamed.Responses$ErrorResponse;
import unnamed.Responses$FinalResponse;
import unnamed.Responses$GenericLoginResponse;
import unnamed.Responses$InitialResponse;

public final class LoginStreamClient {
    /**
     * Channel behind the current stream; connect replaces it and shuts down the previous one, and
     * cancel shuts it down.
     */
    private ManagedChannel channel;
    /**
     * Receiver of every outcome; each handler checks it for null, so events with no callback set
     * are dropped silently.
     */
    private LoginCallback callback;
    private AuthServiceGrpc.AuthServiceStub stub;
    /**
     * Set once a terminal event has been reported, so a later failure or error on the same stream
     * is ignored. getAndSet makes test-and-mark one atomic step, because stream callbacks can run
     * on gRPC threads other than the caller's.
     */
    private AtomicBoolean finished;
    /**
     * Request side of the login stream; both send methods and cancel do nothing with it while it
     * is null, such as before connect or after connect failed.
     */
    private StreamObserver<Requests$GenericLoginRequest> requestObserver;

    /**
     * Static forwarders through which the anonymous response observer created in connect reaches
     * the private handlers below.
     */
    public static final void access$onStreamCompleted(LoginStreamClient loginStreamClient) {
        loginStreamClient.onStreamClosed();
    }

    public static final void access$onStreamError(LoginStreamClient loginStreamClient, Throwable throwable) {
        loginStreamClient.handleStreamFailure(throwable);
    }

    public static final void access$onStreamResponse(LoginStreamClient loginStreamClient, Responses$GenericLoginResponse genericLoginResponse) {
        loginStreamClient.handleLoginResponse(genericLoginResponse);
    }

    public LoginStreamClient() {
        finished = new AtomicBoolean(false);
    }

    /**
     * Maps the team's encryption schema to a protocol string. The hash check screens out other
     * names before the equals test: "v5" has hash 3711 and returns "v5", "v3" has hash 3709 and
     * returns "v3", and any other value also falls through to "v3".
     */
    private final String toProtocolVersion(ProtocolVersion protocolVersion) {
        String name = protocolVersion.name();
        int hashCode = name.hashCode();
        if (hashCode != 3709) {
            if (hashCode == 3711 && name.equals("v5")) {
                return "v5";
            }
        } else if (name.equals("v3")) {
            return "v3";
        }
        return "v3";
    }

    /**
     * Normalises a possibly null permissions list to an empty list so TeamInfo always gets a list.
     */
    private final List<String> orEmptyList(List<String> myList) {
        return myList == null ? CollectionsKt.emptyList() : myList;
    }

    /**
     * Reports an error reply in two steps: first onErrorResponse with the code's text and the
     * message, then one callback chosen by the code. Only the codes listed pass the message on; a
     * code with no case, or a null code, ends in onUnknownError. Example: THROTTLED calls
     * onErrorResponse("THROTTLED", message) and then onThrottled.
     */
    private final void handleErrorResponse(Responses$ErrorResponse errorResponse) {
        LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            String codeText = errorResponse.getCode().toString();
            String message = errorResponse.getMessage();
            loginCallback.onErrorResponse(codeText, message);
        }
        ErrorCode code = errorResponse.getCode();
        if (code != null) {
            // Every case returns, so only the default case reaches the onUnknownError call after
            // the switch.
            switch (code) {
                // The UNKNOWN code is reported to the callback as unavailability, not as an
                // unknown error.
                case UNKNOWN:
                    LoginCallback loginCallback2 = this.callback;
                    if (loginCallback2 == null) {
                        return;
                    }
                    loginCallback2.onUnavailable();
                    return;
                case INVALID_ARGUMENT:
                    LoginCallback loginCallback3 = this.callback;
                    if (loginCallback3 == null) {
                        return;
                    }
                    loginCallback3.onInvalidArgument();
                    return;
                case UNAUTHENTICATED:
                    LoginCallback loginCallback4 = this.callback;
                    if (loginCallback4 == null) {
                        return;
                    }
                    String message2 = errorResponse.getMessage();
                    loginCallback4.onUnauthenticated(message2);
                    return;
                case OTP_TOKEN_REQUIRED:
                    LoginCallback loginCallback5 = this.callback;
                    if (loginCallback5 == null) {
                        return;
                    }
                    String message3 = errorResponse.getMessage();
                    loginCallback5.onOtpRequired(message3);
                    return;
                case OTP_TOKEN_ERROR:
                    LoginCallback loginCallback6 = this.callback;
                    if (loginCallback6 == null) {
                        return;
                    }
                    String message4 = errorResponse.getMessage();
                    loginCallback6.onOtpRequired(message4);
                    return;
                case THROTTLED:
                    LoginCallback loginCallback7 = this.callback;
                    if (loginCallback7 == null) {
                        return;
                    }
                    loginCallback7.onThrottled();
                    return;
                case DELETION_IS_SCHEDULED:
                    LoginCallback loginCallback8 = this.callback;
                    if (loginCallback8 == null) {
                        return;
                    }
                    String message5 = errorResponse.getMessage();
                    loginCallback8.onDeletionScheduled(message5);
                    return;
                case APP_OUTDATED:
                    LoginCallback loginCallback9 = this.callback;
                    if (loginCallback9 == null) {
                        return;
                    }
                    String message6 = errorResponse.getMessage();
                    loginCallback9.onAppOutdated(message6);
                    return;
                case NOT_MIGRATED:
                    LoginCallback loginCallback10 = this.callback;
                    if (loginCallback10 == null) {
                        return;
                    }
                    loginCallback10.onNotMigrated();
                    return;
                case INVALID_PROOF:
                    LoginCallback callback = this.callback;
                    if (callback == null) {
                        return;
                    }
                    callback.onInvalidProof();
                    return;
                case INVALID_PUBLIC_DATA:
                    LoginCallback callback2 = this.callback;
                    if (callback2 == null) {
                        return;
                    }
                    callback2.onInvalidPublicData();
                    return;
                // UNRECOGNIZED is the protobuf value for a code number this client does not know,
                // kept apart from codes that have no case here.
                case UNRECOGNIZED:
                    LoginCallback callback3 = this.callback;
                    if (callback3 == null) {
                        return;
                    }
                    callback3.onUnrecognizedError();
                    return;
                case INACTIVE_TRIAL:
                    LoginCallback loginCallback12 = this.callback;
                    if (loginCallback12 == null) {
                        return;
                    }
                    String message7 = errorResponse.getMessage();
                    loginCallback12.onInactiveTrial(message7);
                    return;
                default:
                    break;
            }
        }
        // Reached for a null code or for a code with no case in the switch.
        LoginCallback loginCallback13 = this.callback;
        if (loginCallback13 == null) {
            return;
        }
        loginCallback13.onUnknownError();
    }

    /**
     * Handles a stream that ended with an exception; it does nothing if a terminal event was
     * already reported. It reads the gRPC status and trailers. When the server put an
     * ErrorResponse in the status-details trailer, only its message goes to onStreamFailed.
     * Otherwise RESOURCE_EXHAUSTED becomes onThrottled and every other status becomes
     * onUnavailable.
     */
    private final void handleStreamFailure(Throwable throwable) {
        boolean getAndSet = this.finished.getAndSet(true);
        if (getAndSet) {
            return;
        }
        Status status = Status.fromThrowable(throwable);
        Metadata trailers = Status.trailersFromThrowable(throwable);
        // Key for the binary status-details trailer, decoded with the protobuf-lite marshaller as
        // an ErrorResponse.
        Metadata.Key<Responses$ErrorResponse> detailsKey = Metadata.Key.of("grpc-status-details-bin", ProtoLiteUtils.metadataMarshaller(Responses$ErrorResponse.getDefaultInstance()));
        if (trailers.containsKey(detailsKey)) {
            Responses$ErrorResponse errorResponse = (Responses$ErrorResponse) trailers.get(detailsKey);
            LoginCallback loginCallback = this.callback;
            if (loginCallback != null) {
                // A decoded trailer can still be null, in which case onStreamFailed gets a null
                // message.
                loginCallback.onStreamFailed(errorResponse != null ? errorResponse.getMessage() : null);
            }
        } else {
            // Only the status code is compared; the description on the status is not passed on.
            Status.Code code = status.getCode();
            Status resourceExhausted = Status.RESOURCE_EXHAUSTED;
            if (code == resourceExhausted.getCode()) {
                LoginCallback loginCallback2 = this.callback;
                if (loginCallback2 == null) {
                    return;
                }
                loginCallback2.onThrottled();
            } else {
                LoginCallback loginCallback3 = this.callback;
                if (loginCallback3 == null) {
                    return;
                }
                loginCallback3.onUnavailable();
            }
        }
    }

    /**
     * Builds the login result from a final reply. The token, salt and HMAC salt come from the
     * nested credentials, and the proof and session salt from the reply itself. The bulk account
     * block is turned into plain objects: trial, student, subscription and team become null only
     * when their getter yields null, and account is read directly. onLoginSucceeded then gets the
     * values in order proof, token, salt, hmacSalt, sessionSalt, with the token landing in the
     * parameter named encryptedApiKey. This path does not set finished.
     */
    private final void handleFinalResponse(Responses$FinalResponse finalResponse) {
        String proof = finalResponse.getProof();
        CredentialsOuterClass$Credentials credentials = finalResponse.getCredentials();
        String token = credentials.getToken();
        CredentialsOuterClass$Credentials credentials2 = finalResponse.getCredentials();
        String salt = credentials2.getSalt();
        CredentialsOuterClass$Credentials credentials3 = finalResponse.getCredentials();
        String hmacSalt = credentials3.getHmacSalt();
        String sessionSalt = finalResponse.getSessionSalt();
        BulkAccountOuterClass$BulkAccount bulkAccount = finalResponse.getBulkAccount();
        BulkAccountOuterClass$Trial trial = bulkAccount.getTrial() != null ? bulkAccount.getTrial() : null;
        TrialInfo trialInfo = (trial == null) ? null : new TrialInfo(trial.getIsActive(), trial.getValidUntil(), trial.getCreatedAt());
        BulkAccountOuterClass$Student student = bulkAccount.getStudent() != null ? bulkAccount.getStudent() : null;
        StudentStatus studentStatus = (student == null) ? null : new StudentStatus(student.getIsActive(), student.getValidUntil(), student.getCreatedAt(), student.getLogin());
        BulkAccountOuterClass$Subscription subscription = bulkAccount.getSubscription() != null ? bulkAccount.getSubscription() : null;
        // Subscription data is copied field by field; its current period is wrapped in its own
        // CurrentPeriodResponse.
        SubscriptionInfo subscriptionInfo = (subscription == null) ? null : new SubscriptionInfo(subscription.getValidUntil(), subscription.getCreatedAt(), subscription.getUpdatedAt(), subscription.getNow(), subscription.getPlatform(), subscription.getVerbosePlanName(), subscription.getRefunded(), subscription.getAutoRenew(), subscription.getRevokable(), subscription.getCancelable(), new CurrentPeriodResponse(subscription.getCurrentPeriod().getFrom(), subscription.getCurrentPeriod().getUntil()));
        BulkAccountOuterClass$Account account = bulkAccount.getAccount();
        // The encryption schema and expired screen type are passed on as their enum constant
        // names, not as numbers.
        AccountResponseGrpc accountResponse = new AccountResponseGrpc(account.getId(), account.getUserId(), account.getIsEmailConfirmed(), account.getNeedToUpdateSubscription(), account.getProMode(), account.getTwoFactorAuth(), account.getTeam(), new FeatureTogglesResponseGrpc(account.getFeatureToggles().getEncryptionSchema().name()), new AuthorizedFeaturesResponseGrpc(account.getAuthorizedFeatures().getShowCreateTeamPromotions(), account.getAuthorizedFeatures().getShowBell()), account.getExpiredScreenType().name(), account.getUpdatedAt(), account.getRegisteredAt(), account.getNow(), account.getPlanType(), account.getUserType(), account.getCountryCode(), new CurrentPeriodResponse(account.getCurrentPeriod().getFrom(), account.getCurrentPeriod().getUntil()), account.getFullName(), account.getCompany(), account.getAddress(), account.getTeamDisplayName());
        BulkAccountOuterClass$Team team = bulkAccount.getTeam() != null ? bulkAccount.getTeam() : null;
        // The encryption schema is reduced to "v3" or "v5" by toProtocolVersion, and a missing
        // permissions list becomes empty.
        TeamInfo teamInfo = (team == null) ? null : new TeamInfo(team.getId(), team.getOwner(), team.getOwnerName(), team.getIsOwner(), team.getMembersCount(), team.getSlotsCount(), team.getName(), orEmptyList(team.getTeamPermissionsList()), toProtocolVersion(team.getEncryptionSchema()));
        BulkAccountResponseGrpc bulkAccountResponse = new BulkAccountResponseGrpc(trialInfo, studentStatus, subscriptionInfo, accountResponse, teamInfo);
        LoginCallback loginCallback = this.callback;
        if (loginCallback == null) {
            return;
        }
        loginCallback.onLoginSucceeded(proof, token, salt, hmacSalt, sessionSalt, bulkAccountResponse);
    }

    /**
     * Hands the server's first-step values to the callback, which needs them to compute the proof
     * for sendFinalRequest. This path does not mark the stream finished.
     */
    private final void handleInitialResponse(Responses$InitialResponse initialResponse) {
        String publicData = initialResponse.getPublicData();
        String salt = initialResponse.getSalt();
        String identifier = initialResponse.getIdentifier();
        LoginCallback loginCallback = this.callback;
        if (loginCallback == null) {
            return;
        }
        loginCallback.onInitialResponse(publicData, salt, identifier);
    }

    /**
     * Routes each streamed reply by its response case. Initial and final replies go straight to
     * their handlers. An error reply, a reply with no case set, and a null reply are terminal:
     * each claims the finished flag first and is reported only if nothing terminal came before.
     */
    private final void handleLoginResponse(Responses$GenericLoginResponse genericLoginResponse) {
        Responses$GenericLoginResponse.ResponseCase responseCase = genericLoginResponse != null ? genericLoginResponse.getResponseCase() : null;
        // A null reply, or one whose case getter returns null, is reported as an unknown error.
        if (responseCase == null) {
            boolean getAndSet = this.finished.getAndSet(true);
            if (getAndSet) {
                return;
            }
            handleNoResponse();
            return;
        }
        switch (responseCase) {
            case INITIAL_RESPONSE:
                Responses$InitialResponse initialResponse = genericLoginResponse.getInitialResponse();
                handleInitialResponse(initialResponse);
                return;
            case FINAL_RESPONSE:
                Responses$FinalResponse finalResponse = genericLoginResponse.getFinalResponse();
                handleFinalResponse(finalResponse);
                return;
            case ERROR:
                boolean getAndSet3 = this.finished.getAndSet(true);
                if (!getAndSet3) {
                    Responses$ErrorResponse error = genericLoginResponse.getError();
                    handleErrorResponse(error);
                    return;
                }
                return;
            // A reply with no payload set is also reported through onUnknownError.
            case RESPONSE_NOT_SET:
                boolean getAndSet2 = this.finished.getAndSet(true);
                if (getAndSet2) {
                    return;
                }
                handleResponseNotSet();
                return;
            default:
                return;
        }
    }

    private final void handleNoResponse() {
        LoginCallback loginCallback = this.callback;
        if (loginCallback == null) {
            return;
        }
        loginCallback.onUnknownError();
    }

    private final void handleResponseNotSet() {
        LoginCallback loginCallback = this.callback;
        if (loginCallback == null) {
            return;
        }
        loginCallback.onUnknownError();
    }

    /**
     * Normal completion of the stream by the server triggers no callback and leaves finished
     * unchanged.
     */
    private final void onStreamClosed() {
    }

    /**
     * Half-closes the request stream so the server sees the client is done, then shuts the channel
     * down unless it is already shut down or terminated. The stream observer field is kept, so
     * later send calls still reach the completed observer. finished is not touched, so a failure
     * reported after cancel still reaches the callback once.
     */
    public final void cancel() {
        StreamObserver<Requests$GenericLoginRequest> observer = this.requestObserver;
        if (observer != null) {
            observer.onCompleted();
        }
        ManagedChannel managedChannel = this.channel;
        if (managedChannel == null) {
            return;
        }
        if (managedChannel.isShutdown() || managedChannel.isTerminated()) {
            return;
        }
        managedChannel.shutdown();
    }

    /**
     * Opens a new login stream and must run before either send method. It clears finished and
     * stores the callback first, so replies on the new stream are reported even if an earlier
     * stream already ended. The channel uses plaintext or TLS depending on
     * RetrofitHelper.isPlaintextBackend(). The previous channel is shut down only after the new
     * one is built. Any exception while building the channel or opening the stream goes to
     * onConnectionFailed and leaves requestObserver as it was.
     */
    public final void connect(String target, LoginCallback loginCallback) {
        this.finished.set(false);
        this.callback = loginCallback;
        try {
            // RetrofitHelper.getGrpcTarget turns the given target into the gRPC channel address.
            ManagedChannelBuilder<?> channelBuilder = ManagedChannelBuilder.forTarget(RetrofitHelper.getGrpcTarget(target));
            ManagedChannel managedChannel = (RetrofitHelper.isPlaintextBackend() ? channelBuilder.usePlaintext() : channelBuilder.useTransportSecurity()).build();
            ManagedChannel previousChannel = this.channel;
            if (previousChannel != null && !previousChannel.isShutdown()) {
                previousChannel.shutdown();
            }
            this.channel = managedChannel;
            this.stub = AuthServiceGrpc.newStub(managedChannel);
            AuthServiceGrpc.AuthServiceStub authServiceStub = this.stub;
            // Opens the bidirectional login call; its response observer forwards completion,
            // errors and each reply to the private handlers through the static forwarders.
            StreamObserver<Requests$GenericLoginRequest> login = authServiceStub == null ? null : authServiceStub.login(new StreamObserver<Responses$GenericLoginResponse>() {
                @Override
                public void onCompleted() {
                    LoginStreamClient.access$onStreamCompleted(LoginStreamClient.this);
                }

                @Override
                public void onError(Throwable throwable) {
                    LoginStreamClient.access$onStreamError(LoginStreamClient.this, throwable);
                }

                @Override
                public void onNext(Responses$GenericLoginResponse genericLoginResponse) {
                    LoginStreamClient.access$onStreamResponse(LoginStreamClient.this, genericLoginResponse);
                }
            });
            // A null stream is reported as unavailable, and the null is still stored so later
            // sends do nothing.
            if (login == null) {
                loginCallback.onUnavailable();
            }
            this.requestObserver = login;
        } catch (Exception exception) {
            loginCallback.onConnectionFailed(exception);
        }
    }

    /**
     * Sends the second step with the public data and proof. Each argument is set on its own field
     * of the inner request, which is then wrapped as the final-request case of the generic
     * request. It is silently skipped when no stream is open.
     */
    public final void sendFinalRequest(String publicData, String proof) {
        Requests$FinalRequest.Builder newBuilder = Requests$FinalRequest.newBuilder();
        newBuilder.setPublicData(publicData);
        newBuilder.setProof(proof);
        Requests$FinalRequest finalRequest = (Requests$FinalRequest) newBuilder.f();
        Requests$GenericLoginRequest.Builder newBuilder2 = Requests$GenericLoginRequest.newBuilder();
        newBuilder2.setFinalRequest(finalRequest);
        Requests$GenericLoginRequest genericLoginRequest = (Requests$GenericLoginRequest) newBuilder2.f();
        StreamObserver<Requests$GenericLoginRequest> observer = this.requestObserver;
        if (observer == null) {
            return;
        }
        observer.onNext(genericLoginRequest);
    }

    /**
     * Sends the first step: email and TOTP plus a device description, nested as device info inside
     * the initial request inside the generic request. Device type is always DeviceType.Google; the
     * other device fields come from the arguments unchanged. Nothing is sent when no stream is
     * open.
     */
    public final void sendInitialRequest(String email, String totp, String deviceName, String deviceSubName, String deviceToken, String deviceOsVersion, String deviceAppVersion, String devicePushToken) {
        DeviceInfo$DeviceInfoRequest.Builder newBuilder = DeviceInfo$DeviceInfoRequest.newBuilder();
        newBuilder.setName(deviceName);
        newBuilder.setSubName(deviceSubName);
        newBuilder.setToken(deviceToken);
        newBuilder.setDeviceType(DeviceType.Google);
        newBuilder.setPushToken(devicePushToken);
        newBuilder.setOsVersion(deviceOsVersion);
        newBuilder.setAppVersion(deviceAppVersion);
        Requests$InitialRequest.Builder newBuilder2 = Requests$InitialRequest.newBuilder();
        newBuilder2.setEmail(email);
        newBuilder2.setTotp(totp);
        // Passing the builders directly lets protobuf build the nested messages when the outer
        // request is built.
        newBuilder2.setDeviceInfo(newBuilder);
        Requests$GenericLoginRequest.Builder newBuilder3 = Requests$GenericLoginRequest.newBuilder();
        newBuilder3.setInitialRequest(newBuilder2);
        Requests$GenericLoginRequest genericLoginRequest = (Requests$GenericLoginRequest) newBuilder3.f();
        StreamObserver<Requests$GenericLoginRequest> observer = this.requestObserver;
        if (observer == null) {
            return;
        }
        observer.onNext(genericLoginRequest);
    }

    /**
     * Outcome hooks for one login attempt; all are called from the handlers above, so they can run
     * on gRPC callback threads. For error replies, onErrorResponse comes first and one more
     * specific hook follows.
     */
    public interface LoginCallback {
        void onAppOutdated(String message);

        void onConnectionFailed(Exception exception);

        void onDeletionScheduled(String message);

        /**
         * Gets the raw code name and message of every error reply, before the code-specific hook.
         */
        void onErrorResponse(String code, String message);

        void onInactiveTrial(String message);

        /**
         * Carries the first-step values from the server that the caller needs before it can send
         * the final request.
         */
        void onInitialResponse(String publicData, String salt, String identifier);

        void onInvalidArgument();

        void onInvalidProof();

        void onInvalidPublicData();

        /**
         * encryptedApiKey receives the token from the credentials in the final reply.
         */
        void onLoginSucceeded(String serverProof, String encryptedApiKey, String salt, String hmacSalt, String sessionSalt, BulkAccountResponseGrpc bulkAccountResponse);

        void onNotMigrated();

        void onOtpRequired(String message);

        /**
         * Called only for transport failures that carry an ErrorResponse in the status-details
         * trailer, with that response's message.
         */
        void onStreamFailed(String message);

        /**
         * Reached both from a THROTTLED error reply and from a RESOURCE_EXHAUSTED transport
         * status.
         */
        void onThrottled();

        void onUnauthenticated(String message);

        /**
         * Reached from an UNKNOWN error reply, from any other transport failure without details,
         * and when connect gets no stream.
         */
        void onUnavailable();

        /**
         * Reached for error codes with no own case and for null replies or replies with no case
         * set.
         */
        void onUnknownError();

        void onUnrecognizedError();
    }
}
