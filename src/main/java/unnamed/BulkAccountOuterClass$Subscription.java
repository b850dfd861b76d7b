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

public final class BulkAccountOuterClass$Subscription
extends GeneratedMessageLite<BulkAccountOuterClass$Subscription, BulkAccountOuterClass$Subscription.SubscriptionBuilder>
implements MessageLiteOrBuilder {
    public static final int AUTO_RENEW_FIELD_NUMBER = 8;
    public static final int CANCELABLE_FIELD_NUMBER = 10;
    public static final int CREATED_AT_FIELD_NUMBER = 2;
    public static final int CURRENT_PERIOD_FIELD_NUMBER = 11;
    public static final int NOW_FIELD_NUMBER = 4;
    public static final int PLATFORM_FIELD_NUMBER = 5;
    public static final int REFUNDED_FIELD_NUMBER = 7;
    public static final int REVOKABLE_FIELD_NUMBER = 9;
    public static final int UPDATED_AT_FIELD_NUMBER = 3;
    public static final int VALID_UNTIL_FIELD_NUMBER = 1;
    public static final int VERBOSE_PLAN_NAME_FIELD_NUMBER = 6;
    private static final BulkAccountOuterClass$Subscription DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$Subscription> PARSER;
    private String validUntil_ = "";
    private String createdAt_ = "";
    private String updatedAt_ = "";
    private String now_ = "";
    private String platform_ = "";
    private String verbosePlanName_ = "";
    private boolean refunded_;
    private boolean autoRenew_;
    private boolean revokable_;
    private boolean cancelable_;
    private BulkAccountOuterClass$CurrentPeriod currentPeriod_;

    private void setValidUntil(String value) {
        value.getClass();
        this.validUntil_ = value;
    }

    private void setCreatedAt(String value) {
        value.getClass();
        this.createdAt_ = value;
    }

    private void setUpdatedAt(String value) {
        value.getClass();
        this.updatedAt_ = value;
    }

    private void setNow(String value) {
        value.getClass();
        this.now_ = value;
    }

    private void setPlatform(String value) {
        value.getClass();
        this.platform_ = value;
    }

    private void setVerbosePlanName(String value) {
        value.getClass();
        this.verbosePlanName_ = value;
    }

    private void setRefunded(boolean value) {
        this.refunded_ = value;
    }

    private void setAutoRenew(boolean value) {
        this.autoRenew_ = value;
    }

    private void setRevokable(boolean value) {
        this.revokable_ = value;
    }

    private void setCancelable(boolean value) {
        this.cancelable_ = value;
    }

    private void setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod value) {
        value.getClass();
        this.currentPeriod_ = value;
    }

    public static BulkAccountOuterClass$Subscription getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SubscriptionBuilder newBuilder() {
        return (SubscriptionBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static SubscriptionBuilder newBuilder(BulkAccountOuterClass$Subscription prototype) {
        return (SubscriptionBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$Subscription parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Subscription parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$Subscription parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<BulkAccountOuterClass$Subscription> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BulkAccountOuterClass$Subscription();
            }
            case NEW_BUILDER: {
                return new SubscriptionBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"validUntil_", "createdAt_", "updatedAt_", "now_", "platform_", "verbosePlanName_", "refunded_", "autoRenew_", "revokable_", "cancelable_", "currentPeriod_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0007\u0008\u0007\u0009\u0007\n\u0007\u000b\u0009", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<BulkAccountOuterClass$Subscription> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$Subscription.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<BulkAccountOuterClass$Subscription>(DEFAULT_INSTANCE);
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

    public String getValidUntil() {
        return this.validUntil_;
    }

    public String getCreatedAt() {
        return this.createdAt_;
    }

    public String getUpdatedAt() {
        return this.updatedAt_;
    }

    public String getNow() {
        return this.now_;
    }

    public String getPlatform() {
        return this.platform_;
    }

    public String getVerbosePlanName() {
        return this.verbosePlanName_;
    }

    public boolean getRefunded() {
        return this.refunded_;
    }

    public boolean getAutoRenew() {
        return this.autoRenew_;
    }

    public boolean getRevokable() {
        return this.revokable_;
    }

    public boolean getCancelable() {
        return this.cancelable_;
    }

    public BulkAccountOuterClass$CurrentPeriod getCurrentPeriod() {
        return this.currentPeriod_ == null ? BulkAccountOuterClass$CurrentPeriod.getDefaultInstance() : this.currentPeriod_;
    }

    public boolean hasCurrentPeriod() {
        return this.currentPeriod_ != null;
    }

    static {
        DEFAULT_INSTANCE = new BulkAccountOuterClass$Subscription();
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$Subscription.class, DEFAULT_INSTANCE);
    }

    private BulkAccountOuterClass$Subscription() {
    }

    public static final class SubscriptionBuilder
    extends GeneratedMessageLite.Builder<BulkAccountOuterClass$Subscription, SubscriptionBuilder>
    implements MessageLiteOrBuilder {
        private SubscriptionBuilder() {
            super(BulkAccountOuterClass$Subscription.DEFAULT_INSTANCE);
        }

        public SubscriptionBuilder setValidUntil(String value) {
            copyOnWrite();
            this.instance.setValidUntil(value);
            return this;
        }

        public SubscriptionBuilder setCreatedAt(String value) {
            copyOnWrite();
            this.instance.setCreatedAt(value);
            return this;
        }

        public SubscriptionBuilder setUpdatedAt(String value) {
            copyOnWrite();
            this.instance.setUpdatedAt(value);
            return this;
        }

        public SubscriptionBuilder setNow(String value) {
            copyOnWrite();
            this.instance.setNow(value);
            return this;
        }

        public SubscriptionBuilder setPlatform(String value) {
            copyOnWrite();
            this.instance.setPlatform(value);
            return this;
        }

        public SubscriptionBuilder setVerbosePlanName(String value) {
            copyOnWrite();
            this.instance.setVerbosePlanName(value);
            return this;
        }

        public SubscriptionBuilder setRefunded(boolean value) {
            copyOnWrite();
            this.instance.setRefunded(value);
            return this;
        }

        public SubscriptionBuilder setAutoRenew(boolean value) {
            copyOnWrite();
            this.instance.setAutoRenew(value);
            return this;
        }

        public SubscriptionBuilder setRevokable(boolean value) {
            copyOnWrite();
            this.instance.setRevokable(value);
            return this;
        }

        public SubscriptionBuilder setCancelable(boolean value) {
            copyOnWrite();
            this.instance.setCancelable(value);
            return this;
        }

        public SubscriptionBuilder setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod value) {
            copyOnWrite();
            this.instance.setCurrentPeriod(value);
            return this;
        }
    }
}
