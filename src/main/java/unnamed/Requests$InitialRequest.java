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

public final class Requests$InitialRequest
extends GeneratedMessageLite<Requests$InitialRequest, Requests$InitialRequest.Builder>
implements MessageLiteOrBuilder {
    public static final int DEVICE_INFO_FIELD_NUMBER = 3;
    public static final int EMAIL_FIELD_NUMBER = 1;
    public static final int TOTP_FIELD_NUMBER = 2;
    private static final Requests$InitialRequest DEFAULT_INSTANCE;
    private static volatile Parser<Requests$InitialRequest> PARSER;
    private String email_ = "";
    private String totp_ = "";
    private DeviceInfo$DeviceInfoRequest deviceInfo_;

    private void setEmail(String value) {
        value.getClass();
        this.email_ = value;
    }

    private void setTotp(String value) {
        value.getClass();
        this.totp_ = value;
    }

    private void setDeviceInfo(DeviceInfo$DeviceInfoRequest value) {
        value.getClass();
        this.deviceInfo_ = value;
    }

    public static Requests$InitialRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Requests$InitialRequest prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Requests$InitialRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Requests$InitialRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Requests$InitialRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Requests$InitialRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Requests$InitialRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Requests$InitialRequest parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Requests$InitialRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Requests$InitialRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Requests$InitialRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Requests$InitialRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Requests$InitialRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Requests$InitialRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Requests$InitialRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Requests$InitialRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"email_", "totp_", "deviceInfo_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0009", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<Requests$InitialRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Requests$InitialRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Requests$InitialRequest>(DEFAULT_INSTANCE);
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

    public String getEmail() {
        return this.email_;
    }

    public String getTotp() {
        return this.totp_;
    }

    public DeviceInfo$DeviceInfoRequest getDeviceInfo() {
        return this.deviceInfo_ == null ? DeviceInfo$DeviceInfoRequest.getDefaultInstance() : this.deviceInfo_;
    }

    public boolean hasDeviceInfo() {
        return this.deviceInfo_ != null;
    }

    static {
        DEFAULT_INSTANCE = new Requests$InitialRequest();
        GeneratedMessageLite.registerDefaultInstance(Requests$InitialRequest.class, DEFAULT_INSTANCE);
    }

    private Requests$InitialRequest() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<Requests$InitialRequest, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(Requests$InitialRequest.DEFAULT_INSTANCE);
        }

        public Builder setEmail(String value) {
            copyOnWrite();
            this.instance.setEmail(value);
            return this;
        }

        public Builder setTotp(String value) {
            copyOnWrite();
            this.instance.setTotp(value);
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo$DeviceInfoRequest value) {
            copyOnWrite();
            this.instance.setDeviceInfo(value);
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo$DeviceInfoRequest.Builder builderForValue) {
            copyOnWrite();
            this.instance.setDeviceInfo(builderForValue.build());
            return this;
        }
    }
}
