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

public final class BulkAccountOuterClass$AuthorizedFeatures
extends GeneratedMessageLite<BulkAccountOuterClass$AuthorizedFeatures, BulkAccountOuterClass$AuthorizedFeatures.Builder>
implements MessageLiteOrBuilder {
    public static final int SHOW_BELL_FIELD_NUMBER = 2;
    public static final int SHOW_CREATE_TEAM_PROMOTIONS_FIELD_NUMBER = 1;
    private static final BulkAccountOuterClass$AuthorizedFeatures DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$AuthorizedFeatures> PARSER;
    private boolean showCreateTeamPromotions_;
    private boolean showBell_;

    private void setShowCreateTeamPromotions(boolean value) {
        this.showCreateTeamPromotions_ = value;
    }

    private void setShowBell(boolean value) {
        this.showBell_ = value;
    }

    public static BulkAccountOuterClass$AuthorizedFeatures getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(BulkAccountOuterClass$AuthorizedFeatures prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$AuthorizedFeatures parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<BulkAccountOuterClass$AuthorizedFeatures> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BulkAccountOuterClass$AuthorizedFeatures();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"showCreateTeamPromotions_", "showBell_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0007\u0002\u0007", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<BulkAccountOuterClass$AuthorizedFeatures> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$AuthorizedFeatures.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<BulkAccountOuterClass$AuthorizedFeatures>(DEFAULT_INSTANCE);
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

    public boolean getShowCreateTeamPromotions() {
        return this.showCreateTeamPromotions_;
    }

    public boolean getShowBell() {
        return this.showBell_;
    }

    static {
        DEFAULT_INSTANCE = new BulkAccountOuterClass$AuthorizedFeatures();
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$AuthorizedFeatures.class, DEFAULT_INSTANCE);
    }

    private BulkAccountOuterClass$AuthorizedFeatures() {
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<BulkAccountOuterClass$AuthorizedFeatures, Builder>
    implements MessageLiteOrBuilder {
        private Builder() {
            super(BulkAccountOuterClass$AuthorizedFeatures.DEFAULT_INSTANCE);
        }

        public Builder setShowCreateTeamPromotions(boolean value) {
            copyOnWrite();
            this.instance.setShowCreateTeamPromotions(value);
            return this;
        }

        public Builder setShowBell(boolean value) {
            copyOnWrite();
            this.instance.setShowBell(value);
            return this;
        }
    }
}
