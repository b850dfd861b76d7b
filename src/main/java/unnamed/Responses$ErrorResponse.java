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

public final class Responses$ErrorResponse
extends GeneratedMessageLite<Responses$ErrorResponse, Responses$ErrorResponse.Builder>
implements MessageLiteOrBuilder {
    public static final int CODE_FIELD_NUMBER = 1;
    private static final Responses$ErrorResponse DEFAULT_INSTANCE;
    public static final int DETAILS_FIELD_NUMBER = 3;
    public static final int MESSAGE_FIELD_NUMBER = 2;
    private static volatile Parser<Responses$ErrorResponse> PARSER;
    private int code_;
    private String details_ = "";
    private String message_ = "";

    static void access$3100(Responses$ErrorResponse response, int n) {
        response.setCodeValue(n);
    }

    static void access$3200(Responses$ErrorResponse response, ErrorCode errorCode) {
        response.setCode(errorCode);
    }

    static void access$3300(Responses$ErrorResponse response) {
        response.clearCode();
    }

    static void access$3400(Responses$ErrorResponse response, String string) {
        response.setMessage(string);
    }

    static void access$3500(Responses$ErrorResponse response) {
        response.clearMessage();
    }

    static void access$3600(Responses$ErrorResponse response, ByteString bytes) {
        response.setMessageBytes(bytes);
    }

    static void access$3700(Responses$ErrorResponse response, String string) {
        response.setDetails(string);
    }

    static void access$3800(Responses$ErrorResponse response) {
        response.clearDetails();
    }

    static void access$3900(Responses$ErrorResponse response, ByteString bytes) {
        response.setDetailsBytes(bytes);
    }

    private void clearCode() {
        this.code_ = 0;
    }

    private void clearDetails() {
        this.details_ = Responses$ErrorResponse.getDefaultInstance().getDetails();
    }

    private void clearMessage() {
        this.message_ = Responses$ErrorResponse.getDefaultInstance().getMessage();
    }

    public static Responses$ErrorResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Responses$ErrorResponse response) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(response);
    }

    public static Responses$ErrorResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$ErrorResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$ErrorResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Responses$ErrorResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Responses$ErrorResponse parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Responses$ErrorResponse parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Responses$ErrorResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Responses$ErrorResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Responses$ErrorResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$ErrorResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$ErrorResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Responses$ErrorResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Responses$ErrorResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCode(ErrorCode errorCode) {
        this.code_ = errorCode.getNumber();
    }

    private void setCodeValue(int n) {
        this.code_ = n;
    }

    private void setDetails(String string) {
        string.getClass();
        this.details_ = string;
    }

    private void setDetailsBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.details_ = bytes.toStringUtf8();
    }

    private void setMessage(String string) {
        string.getClass();
        this.message_ = string;
    }

    private void setMessageBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.message_ = bytes.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Responses$ErrorResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"code_", "message_", "details_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\u0208\u0003\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Responses$ErrorResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Responses$ErrorResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Responses$ErrorResponse>(DEFAULT_INSTANCE);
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

    public ErrorCode getCode() {
        ErrorCode errorCode;
        ErrorCode result = errorCode = ErrorCode.forNumber(this.code_);
        if (errorCode == null) {
            result = ErrorCode.UNRECOGNIZED;
        }
        return result;
    }

    public int getCodeValue() {
        return this.code_;
    }

    public String getDetails() {
        return this.details_;
    }

    public ByteString getDetailsBytes() {
        return ByteString.copyFromUtf8(this.details_);
    }

    public String getMessage() {
        return this.message_;
    }

    public ByteString getMessageBytes() {
        return ByteString.copyFromUtf8(this.message_);
    }

    static {
        DEFAULT_INSTANCE = new Responses$ErrorResponse();
        GeneratedMessageLite.registerDefaultInstance(Responses$ErrorResponse.class, DEFAULT_INSTANCE);
    }

    private Responses$ErrorResponse() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Responses$ErrorResponse, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Responses$ErrorResponse.DEFAULT_INSTANCE);
        }

        public Builder setCode(ErrorCode value) {
            copyOnWrite();
            Responses$ErrorResponse.access$3200(this.instance, value);
            return this;
        }

        public Builder setMessage(String value) {
            copyOnWrite();
            Responses$ErrorResponse.access$3400(this.instance, value);
            return this;
        }

        public Builder setDetails(String value) {
            copyOnWrite();
            Responses$ErrorResponse.access$3700(this.instance, value);
            return this;
        }
    }
}
