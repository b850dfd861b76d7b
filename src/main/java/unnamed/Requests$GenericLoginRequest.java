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

public final class Requests$GenericLoginRequest
extends GeneratedMessageLite<Requests$GenericLoginRequest, Requests$GenericLoginRequest.Builder>
implements MessageLiteOrBuilder {
    public static final int FINAL_REQUEST_FIELD_NUMBER = 2;
    public static final int INITIAL_REQUEST_FIELD_NUMBER = 1;
    private static final Requests$GenericLoginRequest DEFAULT_INSTANCE;
    private static volatile Parser<Requests$GenericLoginRequest> PARSER;
    private Object request_;
    private int requestCase_ = 0;

    private void setInitialRequest(Requests$InitialRequest value) {
        value.getClass();
        this.request_ = value;
        this.requestCase_ = 1;
    }

    private void setFinalRequest(Requests$FinalRequest value) {
        value.getClass();
        this.request_ = value;
        this.requestCase_ = 2;
    }

    public static Requests$GenericLoginRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Requests$GenericLoginRequest prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Requests$GenericLoginRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Requests$GenericLoginRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Requests$GenericLoginRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Requests$GenericLoginRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Requests$GenericLoginRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Requests$GenericLoginRequest parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Requests$GenericLoginRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Requests$GenericLoginRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Requests$GenericLoginRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Requests$GenericLoginRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Requests$GenericLoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Requests$GenericLoginRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Requests$GenericLoginRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Requests$GenericLoginRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"request_", "requestCase_", Requests$InitialRequest.class, Requests$FinalRequest.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u003c\u0000\u0002\u003c\u0000", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Requests$GenericLoginRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Requests$GenericLoginRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Requests$GenericLoginRequest>(DEFAULT_INSTANCE);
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

    public Requests$InitialRequest getInitialRequest() {
        if (this.requestCase_ == 1) {
            return (Requests$InitialRequest)this.request_;
        }
        return Requests$InitialRequest.getDefaultInstance();
    }

    public boolean hasInitialRequest() {
        return this.requestCase_ == 1;
    }

    public Requests$FinalRequest getFinalRequest() {
        if (this.requestCase_ == 2) {
            return (Requests$FinalRequest)this.request_;
        }
        return Requests$FinalRequest.getDefaultInstance();
    }

    public boolean hasFinalRequest() {
        return this.requestCase_ == 2;
    }

    public RequestCase getRequestCase() {
        return RequestCase.forNumber(this.requestCase_);
    }

    static {
        DEFAULT_INSTANCE = new Requests$GenericLoginRequest();
        GeneratedMessageLite.registerDefaultInstance(Requests$GenericLoginRequest.class, DEFAULT_INSTANCE);
    }

    private Requests$GenericLoginRequest() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Requests$GenericLoginRequest, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Requests$GenericLoginRequest.DEFAULT_INSTANCE);
        }

        public Builder setInitialRequest(Requests$InitialRequest value) {
            copyOnWrite();
            this.instance.setInitialRequest(value);
            return this;
        }

        public Builder setInitialRequest(Requests$InitialRequest.Builder builderForValue) {
            copyOnWrite();
            this.instance.setInitialRequest(builderForValue.build());
            return this;
        }

        public Builder setFinalRequest(Requests$FinalRequest value) {
            copyOnWrite();
            this.instance.setFinalRequest(value);
            return this;
        }

        /** The callers' name for build(). */
        public Requests$GenericLoginRequest f() {
            return build();
        }
    }

    public static enum RequestCase {
        INITIAL_REQUEST(1),
        FINAL_REQUEST(2),
        REQUEST_NOT_SET(0);

        private final int value;

        private RequestCase(int value) {
            this.value = value;
        }

        public static RequestCase forNumber(int number) {
            switch (number) {
                case 1:
                    return INITIAL_REQUEST;
                case 2:
                    return FINAL_REQUEST;
                case 0:
                    return REQUEST_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }
}
