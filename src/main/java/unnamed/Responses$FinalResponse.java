package unnamed;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Responses$FinalResponse
extends GeneratedMessageLite<Responses$FinalResponse, Responses$FinalResponse.Builder>
implements MessageLiteOrBuilder {
    public static final int BULK_ACCOUNT_FIELD_NUMBER = 3;
    public static final int CREDENTIALS_FIELD_NUMBER = 5;
    private static final Responses$FinalResponse DEFAULT_INSTANCE;
    public static final int DEVICE_FIELD_NUMBER = 4;
    private static volatile Parser<Responses$FinalResponse> PARSER;
    public static final int PROOF_FIELD_NUMBER = 1;
    public static final int SESSION_SALT_FIELD_NUMBER = 2;
    private BulkAccountOuterClass$BulkAccount bulkAccount_;
    private CredentialsOuterClass$Credentials credentials_;
    private DeviceInfo$DeviceInfoResponse device_;
    private String proof_ = "";
    private String sessionSalt_ = "";

    static void access$1400(Responses$FinalResponse response, String string) {
        response.setProof(string);
    }

    static void access$1500(Responses$FinalResponse response) {
        response.clearProof();
    }

    static void access$1600(Responses$FinalResponse response, ByteString bytes) {
        response.setProofBytes(bytes);
    }

    static void access$1700(Responses$FinalResponse response, String string) {
        response.setSessionSalt(string);
    }

    static void access$1800(Responses$FinalResponse response) {
        response.clearSessionSalt();
    }

    static void access$1900(Responses$FinalResponse response, ByteString bytes) {
        response.setSessionSaltBytes(bytes);
    }

    static void access$2000(Responses$FinalResponse response, BulkAccountOuterClass$BulkAccount bulkAccount) {
        response.setBulkAccount(bulkAccount);
    }

    static void access$2100(Responses$FinalResponse response, BulkAccountOuterClass$BulkAccount bulkAccount) {
        response.mergeBulkAccount(bulkAccount);
    }

    static void access$2200(Responses$FinalResponse response) {
        response.clearBulkAccount();
    }

    static void access$2300(Responses$FinalResponse response, DeviceInfo$DeviceInfoResponse device) {
        response.setDevice(device);
    }

    static void access$2400(Responses$FinalResponse response, DeviceInfo$DeviceInfoResponse device) {
        response.mergeDevice(device);
    }

    static void access$2500(Responses$FinalResponse response) {
        response.clearDevice();
    }

    static void access$2600(Responses$FinalResponse response, CredentialsOuterClass$Credentials credentials) {
        response.setCredentials(credentials);
    }

    static void access$2700(Responses$FinalResponse response, CredentialsOuterClass$Credentials credentials) {
        response.mergeCredentials(credentials);
    }

    static void access$2800(Responses$FinalResponse response) {
        response.clearCredentials();
    }

    private void clearBulkAccount() {
        this.bulkAccount_ = null;
    }

    private void clearCredentials() {
        this.credentials_ = null;
    }

    private void clearDevice() {
        this.device_ = null;
    }

    private void clearProof() {
        this.proof_ = Responses$FinalResponse.getDefaultInstance().getProof();
    }

    private void clearSessionSalt() {
        this.sessionSalt_ = Responses$FinalResponse.getDefaultInstance().getSessionSalt();
    }

    public static Responses$FinalResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeBulkAccount(BulkAccountOuterClass$BulkAccount bulkAccount) {
        bulkAccount.getClass();
        BulkAccountOuterClass$BulkAccount current = this.bulkAccount_;
        if (current == null || current == BulkAccountOuterClass$BulkAccount.getDefaultInstance()) {
            this.bulkAccount_ = bulkAccount;
            return;
        }
        GeneratedMessageLite.Builder builder = BulkAccountOuterClass$BulkAccount.newBuilder(this.bulkAccount_);
        builder.mergeFrom(bulkAccount);
        this.bulkAccount_ = (BulkAccountOuterClass$BulkAccount)((BulkAccountOuterClass$BulkAccount.BulkAccountBuilder)builder).buildPartial();
    }

    private void mergeCredentials(CredentialsOuterClass$Credentials credentials) {
        credentials.getClass();
        CredentialsOuterClass$Credentials current = this.credentials_;
        if (current == null || current == CredentialsOuterClass$Credentials.getDefaultInstance()) {
            this.credentials_ = credentials;
            return;
        }
        GeneratedMessageLite.Builder builder = CredentialsOuterClass$Credentials.newBuilder(this.credentials_);
        builder.mergeFrom(credentials);
        this.credentials_ = (CredentialsOuterClass$Credentials)((CredentialsOuterClass$Credentials.Builder)builder).buildPartial();
    }

    private void mergeDevice(DeviceInfo$DeviceInfoResponse device) {
        device.getClass();
        DeviceInfo$DeviceInfoResponse current = this.device_;
        if (current == null || current == DeviceInfo$DeviceInfoResponse.getDefaultInstance()) {
            this.device_ = device;
            return;
        }
        GeneratedMessageLite.Builder builder = DeviceInfo$DeviceInfoResponse.newBuilder(this.device_);
        builder.mergeFrom(device);
        this.device_ = (DeviceInfo$DeviceInfoResponse)((DeviceInfo$DeviceInfoResponse.Builder)builder).buildPartial();
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Responses$FinalResponse response) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(response);
    }

    public static Responses$FinalResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$FinalResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$FinalResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Responses$FinalResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Responses$FinalResponse parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Responses$FinalResponse parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Responses$FinalResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Responses$FinalResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Responses$FinalResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$FinalResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$FinalResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Responses$FinalResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Responses$FinalResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBulkAccount(BulkAccountOuterClass$BulkAccount bulkAccount) {
        bulkAccount.getClass();
        this.bulkAccount_ = bulkAccount;
    }

    private void setCredentials(CredentialsOuterClass$Credentials credentials) {
        credentials.getClass();
        this.credentials_ = credentials;
    }

    private void setDevice(DeviceInfo$DeviceInfoResponse device) {
        device.getClass();
        this.device_ = device;
    }

    private void setProof(String string) {
        string.getClass();
        this.proof_ = string;
    }

    private void setProofBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.proof_ = bytes.toStringUtf8();
    }

    private void setSessionSalt(String string) {
        string.getClass();
        this.sessionSalt_ = string;
    }

    private void setSessionSaltBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.sessionSalt_ = bytes.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Responses$FinalResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"proof_", "sessionSalt_", "bulkAccount_", "device_", "credentials_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\t\u0004\t\u0005\t", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Responses$FinalResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Responses$FinalResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Responses$FinalResponse>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return Byte.valueOf((byte)1);
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public BulkAccountOuterClass$BulkAccount getBulkAccount() {
        BulkAccountOuterClass$BulkAccount bulkAccount;
        BulkAccountOuterClass$BulkAccount result = bulkAccount = this.bulkAccount_;
        if (bulkAccount == null) {
            result = BulkAccountOuterClass$BulkAccount.getDefaultInstance();
        }
        return result;
    }

    public CredentialsOuterClass$Credentials getCredentials() {
        CredentialsOuterClass$Credentials credentials;
        CredentialsOuterClass$Credentials result = credentials = this.credentials_;
        if (credentials == null) {
            result = CredentialsOuterClass$Credentials.getDefaultInstance();
        }
        return result;
    }

    public DeviceInfo$DeviceInfoResponse getDevice() {
        DeviceInfo$DeviceInfoResponse device;
        DeviceInfo$DeviceInfoResponse result = device = this.device_;
        if (device == null) {
            result = DeviceInfo$DeviceInfoResponse.getDefaultInstance();
        }
        return result;
    }

    public String getProof() {
        return this.proof_;
    }

    public ByteString getProofBytes() {
        return ByteString.copyFromUtf8(this.proof_);
    }

    public String getSessionSalt() {
        return this.sessionSalt_;
    }

    public ByteString getSessionSaltBytes() {
        return ByteString.copyFromUtf8(this.sessionSalt_);
    }

    public boolean hasBulkAccount() {
        boolean result = this.bulkAccount_ != null;
        return result;
    }

    public boolean hasCredentials() {
        boolean result = this.credentials_ != null;
        return result;
    }

    public boolean hasDevice() {
        boolean result = this.device_ != null;
        return result;
    }

    static {
        DEFAULT_INSTANCE = new Responses$FinalResponse();
        GeneratedMessageLite.registerDefaultInstance(Responses$FinalResponse.class, DEFAULT_INSTANCE);
    }

    private Responses$FinalResponse() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Responses$FinalResponse, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Responses$FinalResponse.DEFAULT_INSTANCE);
        }

        public Builder setProof(String value) {
            copyOnWrite();
            Responses$FinalResponse.access$1400(this.instance, value);
            return this;
        }

        public Builder setSessionSalt(String value) {
            copyOnWrite();
            Responses$FinalResponse.access$1700(this.instance, value);
            return this;
        }

        public Builder setBulkAccount(BulkAccountOuterClass$BulkAccount value) {
            copyOnWrite();
            Responses$FinalResponse.access$2000(this.instance, value);
            return this;
        }

        public Builder setDevice(DeviceInfo$DeviceInfoResponse value) {
            copyOnWrite();
            Responses$FinalResponse.access$2300(this.instance, value);
            return this;
        }

        public Builder setCredentials(CredentialsOuterClass$Credentials value) {
            copyOnWrite();
            Responses$FinalResponse.access$2600(this.instance, value);
            return this;
        }
    }
}
