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

public final class BulkAccountOuterClass$Student
extends GeneratedMessageLite<BulkAccountOuterClass$Student, BulkAccountOuterClass$Student.StudentBuilder>
implements MessageLiteOrBuilder {
    public static final int CREATED_AT_FIELD_NUMBER = 3;
    public static final int IS_ACTIVE_FIELD_NUMBER = 1;
    public static final int LOGIN_FIELD_NUMBER = 4;
    public static final int VALID_UNTIL_FIELD_NUMBER = 2;
    private static final BulkAccountOuterClass$Student DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$Student> PARSER;
    private boolean isActive_;
    private String validUntil_ = "";
    private String createdAt_ = "";
    private String login_ = "";

    private void setIsActive(boolean value) {
        this.isActive_ = value;
    }

    private void setValidUntil(String value) {
        value.getClass();
        this.validUntil_ = value;
    }

    private void setCreatedAt(String value) {
        value.getClass();
        this.createdAt_ = value;
    }

    private void setLogin(String value) {
        value.getClass();
        this.login_ = value;
    }

    public static BulkAccountOuterClass$Student getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StudentBuilder newBuilder() {
        return (StudentBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static StudentBuilder newBuilder(BulkAccountOuterClass$Student prototype) {
        return (StudentBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$Student parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Student parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Student parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static BulkAccountOuterClass$Student parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$Student parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$Student parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$Student parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$Student parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BulkAccountOuterClass$Student parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Student parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Student parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$Student parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<BulkAccountOuterClass$Student> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BulkAccountOuterClass$Student();
            }
            case NEW_BUILDER: {
                return new StudentBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"isActive_", "validUntil_", "createdAt_", "login_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0007\u0002\u0208\u0003\u0208\u0004\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<BulkAccountOuterClass$Student> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$Student.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<BulkAccountOuterClass$Student>(DEFAULT_INSTANCE);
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

    public boolean getIsActive() {
        return this.isActive_;
    }

    public String getValidUntil() {
        return this.validUntil_;
    }

    public String getCreatedAt() {
        return this.createdAt_;
    }

    public String getLogin() {
        return this.login_;
    }

    static {
        DEFAULT_INSTANCE = new BulkAccountOuterClass$Student();
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$Student.class, DEFAULT_INSTANCE);
    }

    private BulkAccountOuterClass$Student() {
    }

    public static final class StudentBuilder
    extends GeneratedMessageLite.Builder<BulkAccountOuterClass$Student, StudentBuilder>
    implements MessageLiteOrBuilder {
        private StudentBuilder() {
            super(BulkAccountOuterClass$Student.DEFAULT_INSTANCE);
        }

        public StudentBuilder setIsActive(boolean value) {
            copyOnWrite();
            this.instance.setIsActive(value);
            return this;
        }

        public StudentBuilder setValidUntil(String value) {
            copyOnWrite();
            this.instance.setValidUntil(value);
            return this;
        }

        public StudentBuilder setCreatedAt(String value) {
            copyOnWrite();
            this.instance.setCreatedAt(value);
            return this;
        }

        public StudentBuilder setLogin(String value) {
            copyOnWrite();
            this.instance.setLogin(value);
            return this;
        }
    }
}
