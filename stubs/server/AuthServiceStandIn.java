/*
 * Part of the backend stand-in (see BackendStandIn): the gRPC AuthService, which can't be had.
 * Login and GetSecurityToken are SRP-6a exchanges checked with BouncyCastle's SRP6Server over the
 * group and digest the app's SRP replacement uses; a login to an account with two-factor on also
 * needs the code last sent to its phone. A login answers the server proof, a session
 * salt and the new API key encrypted with SHA-256(session key || session salt), the key the app
 * derives; a security token request answers the proof and a fresh token.
 */
package server;

import com.valmenex.termius.libtermius.crypto.Crypto;

import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import unnamed.AuthServiceGrpc;
import unnamed.BulkAccountOuterClass$Account;
import unnamed.BulkAccountOuterClass$BulkAccount;
import unnamed.BulkAccountOuterClass$CurrentPeriod;
import unnamed.CredentialsOuterClass$Credentials;
import unnamed.ErrorCode;
import unnamed.Requests$FinalRequest;
import unnamed.Requests$GenericLoginRequest;
import unnamed.Requests$GenericSecurityTokenRequest;
import unnamed.Responses$ErrorResponse;
import unnamed.Responses$FinalResponse;
import unnamed.Responses$GenericLoginResponse;
import unnamed.Responses$GenericSecurityTokenResponse;
import unnamed.Responses$InitialResponse;
import unnamed.Responses$SecurityTokenResponse;

final class AuthServiceStandIn {

    private static final Context.Key<String> AUTHORIZATION = Context.key("authorization");
    private static final Metadata.Key<String> AUTHORIZATION_HEADER =
            Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER);

    private final BackendStandIn backend;

    AuthServiceStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    Server start(String host, int port) throws IOException {
        ServerServiceDefinition service = ServerServiceDefinition.builder("AuthService")
                .addMethod(AuthServiceGrpc.getLoginMethod(), ServerCalls.asyncBidiStreamingCall(LoginExchange::new))
                .addMethod(AuthServiceGrpc.getGetSecurityTokenMethod(), ServerCalls.asyncBidiStreamingCall(TokenExchange::new))
                .build();
        ServerInterceptor readAuthorization = new ServerInterceptor() {
            @Override
            public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
                Context context = Context.current().withValue(AUTHORIZATION, headers.get(AUTHORIZATION_HEADER));
                return Contexts.interceptCall(context, call, headers, next);
            }
        };
        return OkHttpServerBuilder.forPort(port, InsecureServerCredentials.create())
                .addService(ServerInterceptors.intercept(service, readAuthorization))
                .build()
                .start();
    }

    private static String encode(BigInteger value) {
        return Base64.getEncoder().encodeToString(BigIntegers.asUnsignedByteArray(value));
    }

    private static BigInteger decode(String value) {
        return new BigInteger(1, Base64.getDecoder().decode(value));
    }

    private static Responses$ErrorResponse error(ErrorCode code, String message) {
        return Responses$ErrorResponse.newBuilder().setCode(code).setMessage(message).build();
    }

    /** One SRP exchange: the server's half for the account, then the check of the client's proof. */
    private static final class Srp {
        final BackendStandIn.Account account;
        final SRP6Server server = new SRP6Server();
        final BigInteger publicValue;

        Srp(BackendStandIn.Account account) {
            this.account = account;
            server.init(BackendStandIn.GROUP, account.verifier, new SHA256Digest(), new SecureRandom());
            publicValue = server.generateServerCredentials();
        }

        Responses$InitialResponse initialResponse() {
            return Responses$InitialResponse.newBuilder().setVersion(1)
                    .setSalt(Base64.getEncoder().encodeToString(account.salt))
                    .setIdentifier(account.srpIdentifier())
                    .setPublicData(encode(publicValue)).build();
        }

        /** The server proof, or null when the client's proof does not match the stored verifier. */
        String check(Requests$FinalRequest request) {
            try {
                server.calculateSecret(decode(request.getPublicData()));
                if (server.verifyClientEvidenceMessage(decode(request.getProof()))) {
                    return encode(server.calculateServerEvidenceMessage());
                }
            } catch (Exception ignored) {
                // An invalid public value or proof is refused like a wrong password.
            }
            return null;
        }

        byte[] saltedSecretKey(byte[] salt) throws Exception {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(BigIntegers.asUnsignedByteArray(server.calculateSessionKey()));
            digest.update(salt);
            return digest.digest();
        }
    }

    private final class LoginExchange implements StreamObserver<Requests$GenericLoginRequest> {
        private final StreamObserver<Responses$GenericLoginResponse> out;
        private Srp srp;

        LoginExchange(StreamObserver<Responses$GenericLoginResponse> out) {
            this.out = out;
        }

        private void fail(ErrorCode code, String message) {
            out.onNext(Responses$GenericLoginResponse.newBuilder().setError(error(code, message)).build());
            out.onCompleted();
        }

        @Override
        public void onNext(Requests$GenericLoginRequest request) {
            if (request.hasInitialRequest()) {
                BackendStandIn.Account account = backend.findAccount(request.getInitialRequest().getEmail());
                if (account == null) {
                    fail(ErrorCode.UNAUTHENTICATED, "Unable to log in with provided credentials.");
                    return;
                }
                if (account.verifier == null) {
                    fail(ErrorCode.NOT_MIGRATED, "The account logs in with its password.");
                    return;
                }
                // With two-factor on, a login without a code has one sent; a wrong code is refused.
                String code = request.getInitialRequest().getTotp();
                if (account.twoFactor && code.isEmpty()) {
                    backend.sendOtp(account);
                    fail(ErrorCode.OTP_TOKEN_REQUIRED, "Enter the code sent to your phone.");
                    return;
                }
                if (account.twoFactor && !backend.acceptOtp(account, code)) {
                    fail(ErrorCode.OTP_TOKEN_ERROR, "Token is invalid.");
                    return;
                }
                srp = new Srp(account);
                out.onNext(Responses$GenericLoginResponse.newBuilder().setInitialResponse(srp.initialResponse()).build());
            } else if (srp == null) {
                fail(ErrorCode.INVALID_ARGUMENT, "The initial request must come first.");
            } else {
                String proof = srp.check(request.getFinalRequest());
                if (proof == null) {
                    fail(ErrorCode.INVALID_PROOF, "Unable to log in with provided credentials.");
                    return;
                }
                try {
                    byte[] sessionSalt = new byte[16];
                    new SecureRandom().nextBytes(sessionSalt);
                    String apiKey = backend.issueApiKey(srp.account);
                    byte[] token = Crypto.Systems.FromEncryptionKey(srp.saltedSecretKey(sessionSalt))
                            .encrypt(apiKey.getBytes(StandardCharsets.UTF_8));
                    Base64.Encoder base64 = Base64.getEncoder();
                    CredentialsOuterClass$Credentials credentials = CredentialsOuterClass$Credentials.newBuilder()
                            .setToken(base64.encodeToString(token))
                            .setSalt(base64.encodeToString(srp.account.identityKeySalt))
                            .setHmacSalt(base64.encodeToString(srp.account.hmacKeySalt)).build();
                    out.onNext(Responses$GenericLoginResponse.newBuilder().setFinalResponse(
                            Responses$FinalResponse.newBuilder().setProof(proof)
                                    .setSessionSalt(base64.encodeToString(sessionSalt))
                                    .setBulkAccount(bulkAccount(srp.account))
                                    .setCredentials(credentials).build()).build());
                    out.onCompleted();
                } catch (Exception e) {
                    fail(ErrorCode.UNKNOWN, String.valueOf(e.getMessage()));
                }
            }
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onCompleted() {
        }
    }

    /** GetSecurityToken: the caller's device token names the account, SRP proves its password. */
    private final class TokenExchange implements StreamObserver<Requests$GenericSecurityTokenRequest> {
        private final StreamObserver<Responses$GenericSecurityTokenResponse> out;
        private final BackendStandIn.Account account;
        private Srp srp;

        TokenExchange(StreamObserver<Responses$GenericSecurityTokenResponse> out) {
            this.out = out;
            String authorization = AUTHORIZATION.get();
            account = authorization != null && authorization.startsWith("DeviceToken ")
                    ? backend.findAccountByApiKey(authorization.substring("DeviceToken ".length())) : null;
        }

        private void fail(ErrorCode code, String message) {
            out.onNext(Responses$GenericSecurityTokenResponse.newBuilder().setError(error(code, message)).build());
            out.onCompleted();
        }

        @Override
        public void onNext(Requests$GenericSecurityTokenRequest request) {
            if (account == null) {
                fail(ErrorCode.UNAUTHENTICATED, "Invalid token.");
            } else if (account.verifier == null) {
                fail(ErrorCode.NOT_MIGRATED, "The account logs in with its password.");
            } else if (request.getRequestCase() == Requests$GenericSecurityTokenRequest.RequestCase.INITIAL_REQUEST) {
                srp = new Srp(account);
                out.onNext(Responses$GenericSecurityTokenResponse.newBuilder().setInitialResponse(srp.initialResponse()).build());
            } else if (srp == null) {
                fail(ErrorCode.INVALID_ARGUMENT, "The initial request must come first.");
            } else {
                String proof = srp.check(request.getFinalRequest());
                if (proof == null) {
                    fail(ErrorCode.INVALID_PROOF, "Invalid password.");
                    return;
                }
                out.onNext(Responses$GenericSecurityTokenResponse.newBuilder().setFinalResponse(
                        Responses$SecurityTokenResponse.newBuilder().setProof(proof)
                                .setToken(backend.issueSecurityToken(account)).build()).build());
                out.onCompleted();
            }
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onCompleted() {
        }
    }

    /** The account part of the REST account bulk, in the login's message. */
    private BulkAccountOuterClass$BulkAccount bulkAccount(BackendStandIn.Account account) {
        com.google.gson.JsonObject user = backend.bulkAccount(account).getAsJsonObject("account");
        com.google.gson.JsonObject period = user.getAsJsonObject("current_period");
        return BulkAccountOuterClass$BulkAccount.newBuilder().setAccount(BulkAccountOuterClass$Account.newBuilder()
                .setId((int) account.id).setUserId((int) account.id)
                .setProMode(user.get("pro_mode").getAsBoolean()).setTwoFactorAuth(account.twoFactor)
                .setTeam(account.team != null).setRegisteredAt(account.registeredAt)
                .setNow(user.get("now").getAsString()).setPlanType(user.get("plan_type").getAsString())
                .setUserType(user.get("user_type").getAsString())
                .setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod.newBuilder().setFrom(period.get("from").getAsString())
                        .setUntil(period.get("until").getAsString()).build()).build()).build();
    }
}
