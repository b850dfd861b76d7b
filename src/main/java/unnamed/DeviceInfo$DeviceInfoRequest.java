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

public final class DeviceInfo$DeviceInfoRequest
extends GeneratedMessageLite<DeviceInfo$DeviceInfoRequest, DeviceInfo$DeviceInfoRequest.Builder>
implements MessageLiteOrBuilder {
    public static final int APP_VERSION_FIELD_NUMBER = 7;
    public static final int DEVICE_TYPE_FIELD_NUMBER = 4;
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int OS_VERSION_FIELD_NUMBER = 6;
    public static final int PUSH_TOKEN_FIELD_NUMBER = 5;
    public static final int SUB_NAME_FIELD_NUMBER = 2;
    public static final int TOKEN_FIELD_NUMBER = 3;
    private static final DeviceInfo$DeviceInfoRequest DEFAULT_INSTANCE;
    private static volatile Parser<DeviceInfo$DeviceInfoRequest> PARSER;
    private String name_ = "";
    private String subName_ = "";
    private String token_ = "";
    private int deviceType_;
    private String pushToken_ = "";
    private String osVersion_ = "";
    private String appVersion_ = "";

    private void setName(String value) {
        value.getClass();
        this.name_ = value;
    }

    private void setSubName(String value) {
        value.getClass();
        this.subName_ = value;
    }

    private void setToken(String value) {
        value.getClass();
        this.token_ = value;
    }

    private void setDeviceType(DeviceType value) {
        this.deviceType_ = value.getNumber();
    }

    private void setPushToken(String value) {
        value.getClass();
        this.pushToken_ = value;
    }

    private void setOsVersion(String value) {
        value.getClass();
        this.osVersion_ = value;
    }

    private void setAppVersion(String value) {
        value.getClass();
        this.appVersion_ = value;
    }

    public static DeviceInfo$DeviceInfoRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DeviceInfo$DeviceInfoRequest prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DeviceInfo$DeviceInfoRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DeviceInfo$DeviceInfoRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceInfo$DeviceInfoRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<DeviceInfo$DeviceInfoRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DeviceInfo$DeviceInfoRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"name_", "subName_", "token_", "deviceType_", "pushToken_", "osVersion_", "appVersion_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u000c\u0005\u0208\u0006\u0208\u0007\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<DeviceInfo$DeviceInfoRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceInfo$DeviceInfoRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<DeviceInfo$DeviceInfoRequest>(DEFAULT_INSTANCE);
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

    public String getName() {
        return this.name_;
    }

    public String getSubName() {
        return this.subName_;
    }

    public String getToken() {
        return this.token_;
    }

    public DeviceType getDeviceType() {
        DeviceType result = DeviceType.forNumber(this.deviceType_);
        return result == null ? DeviceType.UNRECOGNIZED : result;
    }

    public int getDeviceTypeValue() {
        return this.deviceType_;
    }

    public String getPushToken() {
        return this.pushToken_;
    }

    public String getOsVersion() {
        return this.osVersion_;
    }

    public String getAppVersion() {
        return this.appVersion_;
    }

    static {
        DEFAULT_INSTANCE = new DeviceInfo$DeviceInfoRequest();
        GeneratedMessageLite.registerDefaultInstance(DeviceInfo$DeviceInfoRequest.class, DEFAULT_INSTANCE);
    }

    private DeviceInfo$DeviceInfoRequest() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<DeviceInfo$DeviceInfoRequest, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(DeviceInfo$DeviceInfoRequest.DEFAULT_INSTANCE);
        }

        public Builder setName(String value) {
            copyOnWrite();
            this.instance.setName(value);
            return this;
        }

        public Builder setSubName(String value) {
            copyOnWrite();
            this.instance.setSubName(value);
            return this;
        }

        public Builder setToken(String value) {
            copyOnWrite();
            this.instance.setToken(value);
            return this;
        }

        public Builder setDeviceType(DeviceType value) {
            copyOnWrite();
            this.instance.setDeviceType(value);
            return this;
        }

        public Builder setPushToken(String value) {
            copyOnWrite();
            this.instance.setPushToken(value);
            return this;
        }

        public Builder setOsVersion(String value) {
            copyOnWrite();
            this.instance.setOsVersion(value);
            return this;
        }

        public Builder setAppVersion(String value) {
            copyOnWrite();
            this.instance.setAppVersion(value);
            return this;
        }
    }
}
