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

public final class BulkAccountOuterClass$FeatureToggles
extends GeneratedMessageLite<BulkAccountOuterClass$FeatureToggles, BulkAccountOuterClass$FeatureToggles.Builder>
implements MessageLiteOrBuilder {
    public static final int ENCRYPTION_SCHEMA_FIELD_NUMBER = 1;
    private static final BulkAccountOuterClass$FeatureToggles DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$FeatureToggles> PARSER;
    private int encryptionSchema_;

    private void setEncryptionSchema(ProtocolVersion value) {
        this.encryptionSchema_ = value.getNumber();
    }

    public static BulkAccountOuterClass$FeatureToggles getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(BulkAccountOuterClass$FeatureToggles prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$FeatureToggles parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$FeatureToggles parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$FeatureToggles parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<BulkAccountOuterClass$FeatureToggles> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BulkAccountOuterClass$FeatureToggles();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"encryptionSchema_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u000c", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<BulkAccountOuterClass$FeatureToggles> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$FeatureToggles.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<BulkAccountOuterClass$FeatureToggles>(DEFAULT_INSTANCE);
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

    public ProtocolVersion getEncryptionSchema() {
        ProtocolVersion result = ProtocolVersion.forNumber(this.encryptionSchema_);
        return result == null ? ProtocolVersion.UNRECOGNIZED : result;
    }

    public int getEncryptionSchemaValue() {
        return this.encryptionSchema_;
    }

    static {
        DEFAULT_INSTANCE = new BulkAccountOuterClass$FeatureToggles();
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$FeatureToggles.class, DEFAULT_INSTANCE);
    }

    private BulkAccountOuterClass$FeatureToggles() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<BulkAccountOuterClass$FeatureToggles, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(BulkAccountOuterClass$FeatureToggles.DEFAULT_INSTANCE);
        }

        public Builder setEncryptionSchema(ProtocolVersion value) {
            copyOnWrite();
            this.instance.setEncryptionSchema(value);
            return this;
        }
    }
}
