package unnamed;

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

public final class CredentialsOuterClass$Credentials
extends GeneratedMessageLite<CredentialsOuterClass$Credentials, CredentialsOuterClass$Credentials.Builder>
implements MessageLiteOrBuilder {
    public static final int HMAC_SALT_FIELD_NUMBER = 3;
    public static final int SALT_FIELD_NUMBER = 2;
    public static final int TOKEN_FIELD_NUMBER = 1;
    private static final CredentialsOuterClass$Credentials DEFAULT_INSTANCE;
    private static volatile Parser<CredentialsOuterClass$Credentials> PARSER;
    private String token_ = "";
    private String salt_ = "";
    private String hmacSalt_ = "";

    private void setToken(String value) {
        value.getClass();
        this.token_ = value;
    }

    private void setSalt(String value) {
        value.getClass();
        this.salt_ = value;
    }

    private void setHmacSalt(String value) {
        value.getClass();
        this.hmacSalt_ = value;
    }

    public static CredentialsOuterClass$Credentials getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(CredentialsOuterClass$Credentials prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static CredentialsOuterClass$Credentials parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CredentialsOuterClass$Credentials parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static CredentialsOuterClass$Credentials parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static CredentialsOuterClass$Credentials parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static CredentialsOuterClass$Credentials parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static CredentialsOuterClass$Credentials parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static CredentialsOuterClass$Credentials parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static CredentialsOuterClass$Credentials parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CredentialsOuterClass$Credentials parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CredentialsOuterClass$Credentials parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static CredentialsOuterClass$Credentials parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CredentialsOuterClass$Credentials parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<CredentialsOuterClass$Credentials> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CredentialsOuterClass$Credentials();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"token_", "salt_", "hmacSalt_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<CredentialsOuterClass$Credentials> parser = PARSER;
                if (parser == null) {
                    synchronized (CredentialsOuterClass$Credentials.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<CredentialsOuterClass$Credentials>(DEFAULT_INSTANCE);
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

    public String getToken() {
        return this.token_;
    }

    public String getSalt() {
        return this.salt_;
    }

    public String getHmacSalt() {
        return this.hmacSalt_;
    }

    static {
        DEFAULT_INSTANCE = new CredentialsOuterClass$Credentials();
        GeneratedMessageLite.registerDefaultInstance(CredentialsOuterClass$Credentials.class, DEFAULT_INSTANCE);
    }

    private CredentialsOuterClass$Credentials() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<CredentialsOuterClass$Credentials, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(CredentialsOuterClass$Credentials.DEFAULT_INSTANCE);
        }

        public Builder setToken(String value) {
            copyOnWrite();
            this.instance.setToken(value);
            return this;
        }

        public Builder setSalt(String value) {
            copyOnWrite();
            this.instance.setSalt(value);
            return this;
        }

        public Builder setHmacSalt(String value) {
            copyOnWrite();
            this.instance.setHmacSalt(value);
            return this;
        }
    }
}
