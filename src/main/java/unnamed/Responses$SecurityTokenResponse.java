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

public final class Responses$SecurityTokenResponse
extends GeneratedMessageLite<Responses$SecurityTokenResponse, Responses$SecurityTokenResponse.Builder>
implements MessageLiteOrBuilder {
    private static final Responses$SecurityTokenResponse DEFAULT_INSTANCE;
    private static volatile Parser<Responses$SecurityTokenResponse> PARSER;
    public static final int PROOF_FIELD_NUMBER = 1;
    public static final int TOKEN_FIELD_NUMBER = 2;
    private String proof_ = "";
    private String token_ = "";

    static void access$5400(Responses$SecurityTokenResponse response, String string) {
        response.setProof(string);
    }

    static void access$5500(Responses$SecurityTokenResponse response) {
        response.clearProof();
    }

    static void access$5600(Responses$SecurityTokenResponse response, ByteString bytes) {
        response.setProofBytes(bytes);
    }

    static void access$5700(Responses$SecurityTokenResponse response, String string) {
        response.setToken(string);
    }

    static void access$5800(Responses$SecurityTokenResponse response) {
        response.clearToken();
    }

    static void access$5900(Responses$SecurityTokenResponse response, ByteString bytes) {
        response.setTokenBytes(bytes);
    }

    private void clearProof() {
        this.proof_ = Responses$SecurityTokenResponse.getDefaultInstance().getProof();
    }

    private void clearToken() {
        this.token_ = Responses$SecurityTokenResponse.getDefaultInstance().getToken();
    }

    public static Responses$SecurityTokenResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Responses$SecurityTokenResponse response) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(response);
    }

    public static Responses$SecurityTokenResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$SecurityTokenResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$SecurityTokenResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Responses$SecurityTokenResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Responses$SecurityTokenResponse parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Responses$SecurityTokenResponse parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Responses$SecurityTokenResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Responses$SecurityTokenResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Responses$SecurityTokenResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$SecurityTokenResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$SecurityTokenResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Responses$SecurityTokenResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Responses$SecurityTokenResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setProof(String string) {
        string.getClass();
        this.proof_ = string;
    }

    private void setProofBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.proof_ = bytes.toStringUtf8();
    }

    private void setToken(String string) {
        string.getClass();
        this.token_ = string;
    }

    private void setTokenBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.token_ = bytes.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Responses$SecurityTokenResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"proof_", "token_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Responses$SecurityTokenResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Responses$SecurityTokenResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Responses$SecurityTokenResponse>(DEFAULT_INSTANCE);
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

    public String getProof() {
        return this.proof_;
    }

    public ByteString getProofBytes() {
        return ByteString.copyFromUtf8(this.proof_);
    }

    public String getToken() {
        return this.token_;
    }

    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(this.token_);
    }

    static {
        DEFAULT_INSTANCE = new Responses$SecurityTokenResponse();
        GeneratedMessageLite.registerDefaultInstance(Responses$SecurityTokenResponse.class, DEFAULT_INSTANCE);
    }

    private Responses$SecurityTokenResponse() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Responses$SecurityTokenResponse, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Responses$SecurityTokenResponse.DEFAULT_INSTANCE);
        }

        public Builder setProof(String value) {
            copyOnWrite();
            Responses$SecurityTokenResponse.access$5400(this.instance, value);
            return this;
        }

        public Builder setToken(String value) {
            copyOnWrite();
            Responses$SecurityTokenResponse.access$5700(this.instance, value);
            return this;
        }
    }

}
