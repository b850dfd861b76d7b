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

public final class Responses$InitialResponse
extends GeneratedMessageLite<Responses$InitialResponse, Responses$InitialResponse.Builder>
implements MessageLiteOrBuilder {
    public static final int IDENTIFIER_FIELD_NUMBER = 3;
    private static final Responses$InitialResponse DEFAULT_INSTANCE;
    private static volatile Parser<Responses$InitialResponse> PARSER;
    public static final int PUBLIC_DATA_FIELD_NUMBER = 4;
    public static final int SALT_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    private String identifier_ = "";
    private String publicData_ = "";
    private String salt_ = "";
    private int version_;

    static void access$100(Responses$InitialResponse response, int n) {
        response.setVersion(n);
    }

    static void access$1000(Responses$InitialResponse response) {
        response.clearPublicData();
    }

    static void access$1100(Responses$InitialResponse response, ByteString bytes) {
        response.setPublicDataBytes(bytes);
    }

    static void access$200(Responses$InitialResponse response) {
        response.clearVersion();
    }

    static void access$300(Responses$InitialResponse response, String string) {
        response.setSalt(string);
    }

    static void access$400(Responses$InitialResponse response) {
        response.clearSalt();
    }

    static void access$500(Responses$InitialResponse response, ByteString bytes) {
        response.setSaltBytes(bytes);
    }

    static void access$600(Responses$InitialResponse response, String string) {
        response.setIdentifier(string);
    }

    static void access$700(Responses$InitialResponse response) {
        response.clearIdentifier();
    }

    static void access$800(Responses$InitialResponse response, ByteString bytes) {
        response.setIdentifierBytes(bytes);
    }

    static void access$900(Responses$InitialResponse response, String string) {
        response.setPublicData(string);
    }

    private void clearIdentifier() {
        this.identifier_ = Responses$InitialResponse.getDefaultInstance().getIdentifier();
    }

    private void clearPublicData() {
        this.publicData_ = Responses$InitialResponse.getDefaultInstance().getPublicData();
    }

    private void clearSalt() {
        this.salt_ = Responses$InitialResponse.getDefaultInstance().getSalt();
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    public static Responses$InitialResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Responses$InitialResponse response) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(response);
    }

    public static Responses$InitialResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$InitialResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$InitialResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Responses$InitialResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Responses$InitialResponse parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Responses$InitialResponse parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Responses$InitialResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Responses$InitialResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Responses$InitialResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$InitialResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$InitialResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Responses$InitialResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Responses$InitialResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setIdentifier(String string) {
        string.getClass();
        this.identifier_ = string;
    }

    private void setIdentifierBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.identifier_ = bytes.toStringUtf8();
    }

    private void setPublicData(String string) {
        string.getClass();
        this.publicData_ = string;
    }

    private void setPublicDataBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.publicData_ = bytes.toStringUtf8();
    }

    private void setSalt(String string) {
        string.getClass();
        this.salt_ = string;
    }

    private void setSaltBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.salt_ = bytes.toStringUtf8();
    }

    private void setVersion(int n) {
        this.version_ = n;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Responses$InitialResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"version_", "salt_", "identifier_", "publicData_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Responses$InitialResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Responses$InitialResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Responses$InitialResponse>(DEFAULT_INSTANCE);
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

    public String getIdentifier() {
        return this.identifier_;
    }

    public ByteString getIdentifierBytes() {
        return ByteString.copyFromUtf8(this.identifier_);
    }

    public String getPublicData() {
        return this.publicData_;
    }

    public ByteString getPublicDataBytes() {
        return ByteString.copyFromUtf8(this.publicData_);
    }

    public String getSalt() {
        return this.salt_;
    }

    public ByteString getSaltBytes() {
        return ByteString.copyFromUtf8(this.salt_);
    }

    public int getVersion() {
        return this.version_;
    }

    static {
        DEFAULT_INSTANCE = new Responses$InitialResponse();
        GeneratedMessageLite.registerDefaultInstance(Responses$InitialResponse.class, DEFAULT_INSTANCE);
    }

    private Responses$InitialResponse() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Responses$InitialResponse, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Responses$InitialResponse.DEFAULT_INSTANCE);
        }

        public Builder setVersion(int value) {
            copyOnWrite();
            Responses$InitialResponse.access$100(this.instance, value);
            return this;
        }

        public Builder setSalt(String value) {
            copyOnWrite();
            Responses$InitialResponse.access$300(this.instance, value);
            return this;
        }

        public Builder setIdentifier(String value) {
            copyOnWrite();
            Responses$InitialResponse.access$600(this.instance, value);
            return this;
        }

        public Builder setPublicData(String value) {
            copyOnWrite();
            Responses$InitialResponse.access$900(this.instance, value);
            return this;
        }
    }

}
