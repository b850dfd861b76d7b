/*
 * Round-trips the login protocol messages through their protobuf encoding, both via the gRPC
 * method descriptor's marshallers and via toByteArray and parseFrom. Each test builds a message
 * with one case of its oneof set, reads it back, and checks the case, the nested fields, and that
 * the other case stays absent. A change to field numbers, names or types in the message
 * definitions therefore shows up here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.grpc.MethodDescriptor;

import org.junit.Test;

public class LoginMessagesTest {

    @Test
    public void finalLoginResponseParsesBackAsTheClientReadsIt() throws Exception {
        // A full account with scalar, enum and nested message fields, so decoding is exercised at
        // several levels.
        BulkAccountOuterClass$Account account = BulkAccountOuterClass$Account.newBuilder()
                .setId(7).setProMode(true)
                .setExpiredScreenType(ExpiredScreenType.TRIAL_TEAM_OWNER)
                .setFeatureToggles(BulkAccountOuterClass$FeatureToggles.newBuilder().setEncryptionSchema(ProtocolVersion.v5).build())
                .setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod.newBuilder().setUntil("2027-01-01").build())
                .setTeamDisplayName("Ops")
                .build();
        Responses$GenericLoginResponse sent = Responses$GenericLoginResponse.newBuilder()
                .setFinalResponse(Responses$FinalResponse.newBuilder()
                        .setProof("M2").setSessionSalt("c2Vzcw==")
                        .setCredentials(CredentialsOuterClass$Credentials.newBuilder().setToken("tok").setSalt("s").setHmacSalt("h").build())
                        .setBulkAccount(BulkAccountOuterClass$BulkAccount.newBuilder().setAccount(account).build())
                        .build())
                .build();

        // streamResponse serialises to a stream and parseResponse reads it back: the same
        // marshaller pair a gRPC call on this method uses.
        Responses$GenericLoginResponse got = AuthServiceGrpc.getLoginMethod().parseResponse(
                AuthServiceGrpc.getLoginMethod().streamResponse(sent));

        assertEquals(Responses$GenericLoginResponse.ResponseCase.FINAL_RESPONSE, got.getResponseCase());
        Responses$FinalResponse fin = got.getFinalResponse();
        assertEquals("M2", fin.getProof());
        assertEquals("c2Vzcw==", fin.getSessionSalt());
        assertEquals("tok", fin.getCredentials().getToken());
        assertEquals("h", fin.getCredentials().getHmacSalt());
        BulkAccountOuterClass$Account acc = fin.getBulkAccount().getAccount();
        assertEquals(7, acc.getId());
        assertTrue(acc.getProMode());
        // Enums are compared by name, which ties the test to the constants' names as well as to
        // their wire numbers.
        assertEquals("TRIAL_TEAM_OWNER", acc.getExpiredScreenType().name());
        assertEquals("v5", acc.getFeatureToggles().getEncryptionSchema().name());
        assertEquals("2027-01-01", acc.getCurrentPeriod().getUntil());
        assertEquals("Ops", acc.getTeamDisplayName());
        // Team was never set, and an unset message field reports false from its has method after
        // decoding.
        assertFalse(fin.getBulkAccount().hasTeam());

        // The error case goes through plain bytes instead of the descriptor, covering the other
        // way the message is read.
        Responses$GenericLoginResponse error = Responses$GenericLoginResponse.parseFrom(Responses$GenericLoginResponse.newBuilder()
                .setError(Responses$ErrorResponse.newBuilder().setCode(ErrorCode.NOT_MIGRATED).setMessage("migrate").build())
                .build().toByteArray());
        assertEquals(Responses$GenericLoginResponse.ResponseCase.ERROR, error.getResponseCase());
        assertEquals(ErrorCode.NOT_MIGRATED, error.getError().getCode());
        assertEquals("migrate", error.getError().getMessage());
    }

    @Test
    public void loginRequestsRoundTripWithTheirCase() throws Exception {
        MethodDescriptor<Requests$GenericLoginRequest, Responses$GenericLoginResponse> login = AuthServiceGrpc.getLoginMethod();
        // The device info is passed as a builder; the generated setter accepts the builder as well
        // as a built message.
        Requests$InitialRequest.Builder initial = Requests$InitialRequest.newBuilder().setEmail("a@b.c").setTotp("123456")
                .setDeviceInfo(DeviceInfo$DeviceInfoRequest.newBuilder().setName("Pixel").setDeviceType(DeviceType.Google).setAppVersion("9.1"));
        // Requests take the same route through streamRequest and parseRequest as the response did.
        Requests$GenericLoginRequest first = login.parseRequest(login.streamRequest(
                Requests$GenericLoginRequest.newBuilder().setInitialRequest(initial).f()));

        assertEquals(Requests$GenericLoginRequest.RequestCase.INITIAL_REQUEST, first.getRequestCase());
        assertEquals("a@b.c", first.getInitialRequest().getEmail());
        assertEquals("123456", first.getInitialRequest().getTotp());
        assertEquals(DeviceType.Google, first.getInitialRequest().getDeviceInfo().getDeviceType());
        assertEquals("Pixel", first.getInitialRequest().getDeviceInfo().getName());
        assertEquals("9.1", first.getInitialRequest().getDeviceInfo().getAppVersion());

        Requests$FinalRequest fin = Requests$FinalRequest.newBuilder().setPublicData("A").setProof("M1").f();
        Requests$GenericLoginRequest second = Requests$GenericLoginRequest.parseFrom(
                Requests$GenericLoginRequest.newBuilder().setFinalRequest(fin).f().toByteArray());

        assertEquals(Requests$GenericLoginRequest.RequestCase.FINAL_REQUEST, second.getRequestCase());
        assertEquals("A", second.getFinalRequest().getPublicData());
        assertEquals("M1", second.getFinalRequest().getProof());
        // Setting the final request leaves the initial one unset, since both are cases of the same
        // oneof.
        assertFalse(second.hasInitialRequest());
    }
}
