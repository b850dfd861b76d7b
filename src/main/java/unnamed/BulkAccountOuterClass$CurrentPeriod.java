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

public final class BulkAccountOuterClass$CurrentPeriod extends GeneratedMessageLite<BulkAccountOuterClass$CurrentPeriod, BulkAccountOuterClass$CurrentPeriod.CurrentPeriodBuilder> implements MessageLiteOrBuilder {
    public static final int FROM_FIELD_NUMBER = 1;
    private static final BulkAccountOuterClass$CurrentPeriod DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$CurrentPeriod> PARSER = null;
    public static final int UNTIL_FIELD_NUMBER = 2;
    private String from_ = "";
    private String until_ = "";

    private BulkAccountOuterClass$CurrentPeriod() {
    }

    // Package-level accessors for the private mutators.
    static void access$100(BulkAccountOuterClass$CurrentPeriod period, String value) {
        period.setFrom(value);
    }

    static void access$200(BulkAccountOuterClass$CurrentPeriod period) {
        period.clearFrom();
    }

    static void access$300(BulkAccountOuterClass$CurrentPeriod period, ByteString value) {
        period.setFromBytes(value);
    }

    static void access$400(BulkAccountOuterClass$CurrentPeriod period, String value) {
        period.setUntil(value);
    }

    static void access$500(BulkAccountOuterClass$CurrentPeriod period) {
        period.clearUntil();
    }

    static void access$600(BulkAccountOuterClass$CurrentPeriod period, ByteString value) {
        period.setUntilBytes(value);
    }

    private void clearFrom() {
        this.from_ = getDefaultInstance().getFrom();
    }

    private void clearUntil() {
        this.until_ = getDefaultInstance().getUntil();
    }

    public static BulkAccountOuterClass$CurrentPeriod getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CurrentPeriodBuilder newBuilder() {
        return (CurrentPeriodBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static BulkAccountOuterClass$CurrentPeriod parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<BulkAccountOuterClass$CurrentPeriod> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setFrom(String str) {
        str.getClass();
        this.from_ = str;
    }

    private void setFromBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.from_ = value.toStringUtf8();
    }

    private void setUntil(String str) {
        str.getClass();
        this.until_ = str;
    }

    private void setUntilBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.until_ = value.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object extraArgument) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BulkAccountOuterClass$CurrentPeriod();
            case NEW_BUILDER:
                return new CurrentPeriodBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208", new Object[]{"from_", "until_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BulkAccountOuterClass$CurrentPeriod> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$CurrentPeriod.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getFrom() {
        return this.from_;
    }

    public ByteString getFromBytes() {
        return ByteString.copyFromUtf8(this.from_);
    }

    public String getUntil() {
        return this.until_;
    }

    public ByteString getUntilBytes() {
        return ByteString.copyFromUtf8(this.until_);
    }

    public static CurrentPeriodBuilder newBuilder(BulkAccountOuterClass$CurrentPeriod prototype) {
        return (CurrentPeriodBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$CurrentPeriod parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        BulkAccountOuterClass$CurrentPeriod defaultInstance = new BulkAccountOuterClass$CurrentPeriod();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$CurrentPeriod.class, defaultInstance);
    }

    public static final class CurrentPeriodBuilder extends GeneratedMessageLite.Builder<BulkAccountOuterClass$CurrentPeriod, CurrentPeriodBuilder> implements MessageLiteOrBuilder {
        private CurrentPeriodBuilder() {
            super(BulkAccountOuterClass$CurrentPeriod.DEFAULT_INSTANCE);
        }

        public CurrentPeriodBuilder setFrom(String value) {
            copyOnWrite();
            BulkAccountOuterClass$CurrentPeriod.access$100(this.instance, value);
            return this;
        }

        public CurrentPeriodBuilder setUntil(String value) {
            copyOnWrite();
            BulkAccountOuterClass$CurrentPeriod.access$400(this.instance, value);
            return this;
        }
    }
}
