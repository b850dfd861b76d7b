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

public final class Responses$GenericSecurityTokenResponse
extends GeneratedMessageLite<Responses$GenericSecurityTokenResponse, Responses$GenericSecurityTokenResponse.Builder>
implements MessageLiteOrBuilder {
    public static final int ERROR_FIELD_NUMBER = 3;
    public static final int FINAL_RESPONSE_FIELD_NUMBER = 2;
    public static final int INITIAL_RESPONSE_FIELD_NUMBER = 1;
    private static final Responses$GenericSecurityTokenResponse DEFAULT_INSTANCE;
    private static volatile Parser<Responses$GenericSecurityTokenResponse> PARSER;
    private Object response_;
    private int responseCase_ = 0;

    static void access$6200(Responses$GenericSecurityTokenResponse response) {
        response.clearResponse();
    }

    static void access$6300(Responses$GenericSecurityTokenResponse response, Responses$InitialResponse initialResponse) {
        response.setInitialResponse(initialResponse);
    }

    static void access$6400(Responses$GenericSecurityTokenResponse response, Responses$InitialResponse initialResponse) {
        response.mergeInitialResponse(initialResponse);
    }

    static void access$6500(Responses$GenericSecurityTokenResponse response) {
        response.clearInitialResponse();
    }

    static void access$6600(Responses$GenericSecurityTokenResponse response, Responses$SecurityTokenResponse securityTokenResponse) {
        response.setFinalResponse(securityTokenResponse);
    }

    static void access$6700(Responses$GenericSecurityTokenResponse response, Responses$SecurityTokenResponse securityTokenResponse) {
        response.mergeFinalResponse(securityTokenResponse);
    }

    static void access$6800(Responses$GenericSecurityTokenResponse response) {
        response.clearFinalResponse();
    }

    static void access$6900(Responses$GenericSecurityTokenResponse response, Responses$ErrorResponse errorResponse) {
        response.setError(errorResponse);
    }

    static void access$7000(Responses$GenericSecurityTokenResponse response, Responses$ErrorResponse errorResponse) {
        response.mergeError(errorResponse);
    }

    static void access$7100(Responses$GenericSecurityTokenResponse response) {
        response.clearError();
    }

    private void clearError() {
        if (this.responseCase_ == 3) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    private void clearFinalResponse() {
        if (this.responseCase_ == 2) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    private void clearInitialResponse() {
        if (this.responseCase_ == 1) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    private void clearResponse() {
        this.responseCase_ = 0;
        this.response_ = null;
    }

    public static Responses$GenericSecurityTokenResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeError(Responses$ErrorResponse errorResponse) {
        errorResponse.getClass();
        if (this.responseCase_ == 3 && this.response_ != Responses$ErrorResponse.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = Responses$ErrorResponse.newBuilder((Responses$ErrorResponse)this.response_);
            builder.mergeFrom(errorResponse);
            this.response_ = ((Responses$ErrorResponse.Builder)builder).buildPartial();
        } else {
            this.response_ = errorResponse;
        }
        this.responseCase_ = 3;
    }

    private void mergeFinalResponse(Responses$SecurityTokenResponse securityTokenResponse) {
        securityTokenResponse.getClass();
        if (this.responseCase_ == 2 && this.response_ != Responses$SecurityTokenResponse.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = Responses$SecurityTokenResponse.newBuilder((Responses$SecurityTokenResponse)this.response_);
            builder.mergeFrom(securityTokenResponse);
            this.response_ = ((Responses$SecurityTokenResponse.Builder)builder).buildPartial();
        } else {
            this.response_ = securityTokenResponse;
        }
        this.responseCase_ = 2;
    }

    private void mergeInitialResponse(Responses$InitialResponse initialResponse) {
        initialResponse.getClass();
        if (this.responseCase_ == 1 && this.response_ != Responses$InitialResponse.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = Responses$InitialResponse.newBuilder((Responses$InitialResponse)this.response_);
            builder.mergeFrom(initialResponse);
            this.response_ = ((Responses$InitialResponse.Builder)builder).buildPartial();
        } else {
            this.response_ = initialResponse;
        }
        this.responseCase_ = 1;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Responses$GenericSecurityTokenResponse response) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(response);
    }

    public static Responses$GenericSecurityTokenResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$GenericSecurityTokenResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Responses$GenericSecurityTokenResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Responses$GenericSecurityTokenResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setError(Responses$ErrorResponse errorResponse) {
        errorResponse.getClass();
        this.response_ = errorResponse;
        this.responseCase_ = 3;
    }

    private void setFinalResponse(Responses$SecurityTokenResponse securityTokenResponse) {
        securityTokenResponse.getClass();
        this.response_ = securityTokenResponse;
        this.responseCase_ = 2;
    }

    private void setInitialResponse(Responses$InitialResponse initialResponse) {
        initialResponse.getClass();
        this.response_ = initialResponse;
        this.responseCase_ = 1;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Responses$GenericSecurityTokenResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"response_", "responseCase_", Responses$InitialResponse.class, Responses$SecurityTokenResponse.class, Responses$ErrorResponse.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0001\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003<\u0000", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Responses$GenericSecurityTokenResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Responses$GenericSecurityTokenResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Responses$GenericSecurityTokenResponse>(DEFAULT_INSTANCE);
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

    public Responses$ErrorResponse getError() {
        if (this.responseCase_ == 3) {
            return (Responses$ErrorResponse)this.response_;
        }
        return Responses$ErrorResponse.getDefaultInstance();
    }

    public Responses$SecurityTokenResponse getFinalResponse() {
        if (this.responseCase_ == 2) {
            return (Responses$SecurityTokenResponse)this.response_;
        }
        return Responses$SecurityTokenResponse.getDefaultInstance();
    }

    public Responses$InitialResponse getInitialResponse() {
        if (this.responseCase_ == 1) {
            return (Responses$InitialResponse)this.response_;
        }
        return Responses$InitialResponse.getDefaultInstance();
    }

    public ResponseCase getResponseCase() {
        return ResponseCase.forNumber(this.responseCase_);
    }

    public boolean hasError() {
        boolean result = this.responseCase_ == 3;
        return result;
    }

    public boolean hasFinalResponse() {
        boolean result = this.responseCase_ == 2;
        return result;
    }

    public boolean hasInitialResponse() {
        boolean result = this.responseCase_ == 1;
        return result;
    }

    static {
        DEFAULT_INSTANCE = new Responses$GenericSecurityTokenResponse();
        GeneratedMessageLite.registerDefaultInstance(Responses$GenericSecurityTokenResponse.class, DEFAULT_INSTANCE);
    }

    private Responses$GenericSecurityTokenResponse() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Responses$GenericSecurityTokenResponse, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Responses$GenericSecurityTokenResponse.DEFAULT_INSTANCE);
        }

        public Builder setInitialResponse(Responses$InitialResponse value) {
            copyOnWrite();
            Responses$GenericSecurityTokenResponse.access$6300(this.instance, value);
            return this;
        }

        public Builder setFinalResponse(Responses$SecurityTokenResponse value) {
            copyOnWrite();
            Responses$GenericSecurityTokenResponse.access$6600(this.instance, value);
            return this;
        }

        public Builder setError(Responses$ErrorResponse value) {
            copyOnWrite();
            Responses$GenericSecurityTokenResponse.access$6900(this.instance, value);
            return this;
        }
    }

    public static enum ResponseCase {
        INITIAL_RESPONSE(1),
        FINAL_RESPONSE(2),
        ERROR(3),
        RESPONSE_NOT_SET(0);
        
        private final int value;

        private ResponseCase(int value) {
            this.value = value;
        }

        @Deprecated
        public static ResponseCase valueOf(int number) {
            return ResponseCase.forNumber(number);
        }

        public static ResponseCase forNumber(int number) {
            if (number != 0) {
                if (number != 1) {
                    if (number != 2) {
                        if (number != 3) {
                            return null;
                        }
                        return ERROR;
                    }
                    return FINAL_RESPONSE;
                }
                return INITIAL_RESPONSE;
            }
            return RESPONSE_NOT_SET;
        }

        public int getNumber() {
            return this.value;
        }
    }

}
