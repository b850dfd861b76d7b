package unnamed;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class BulkAccountOuterClass$Team extends GeneratedMessageLite<BulkAccountOuterClass$Team, BulkAccountOuterClass$Team.Builder> implements MessageLiteOrBuilder {
    public static final int ENCRYPTION_SCHEMA_FIELD_NUMBER = 7;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int IS_OWNER_FIELD_NUMBER = 4;
    public static final int MEMBERS_COUNT_FIELD_NUMBER = 5;
    public static final int NAME_FIELD_NUMBER = 8;
    public static final int OWNER_FIELD_NUMBER = 2;
    public static final int OWNER_NAME_FIELD_NUMBER = 3;
    private static final BulkAccountOuterClass$Team DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$Team> PARSER = null;
    public static final int SLOTS_COUNT_FIELD_NUMBER = 9;
    public static final int TEAM_PERMISSIONS_FIELD_NUMBER = 6;
    private int encryptionSchema_;
    private int id_;
    private boolean isOwner_;
    private int membersCount_;
    private int slotsCount_;
    private String owner_ = "";
    private String ownerName_ = "";
    private Internal.ProtobufList<String> teamPermissions_ = GeneratedMessageLite.emptyProtobufList();
    private String name_ = "";

    static {
        BulkAccountOuterClass$Team bulkAccountOuterClass$Team = new BulkAccountOuterClass$Team();
        DEFAULT_INSTANCE = bulkAccountOuterClass$Team;
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$Team.class, bulkAccountOuterClass$Team);
    }

    private BulkAccountOuterClass$Team() {
    }

    private void setId(int i) {
        this.id_ = i;
    }

    private void clearId() {
        this.id_ = 0;
    }

    private void setOwner(String str) {
        str.getClass();
        this.owner_ = str;
    }

    private void clearOwner() {
        this.owner_ = getDefaultInstance().getOwner();
    }

    private void setOwnerBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.owner_ = bytes.toStringUtf8();
    }

    private void setOwnerName(String str) {
        str.getClass();
        this.ownerName_ = str;
    }

    private void clearOwnerName() {
        this.ownerName_ = getDefaultInstance().getOwnerName();
    }

    private void setOwnerNameBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.ownerName_ = bytes.toStringUtf8();
    }

    private void setIsOwner(boolean value) {
        this.isOwner_ = value;
    }

    private void clearIsOwner() {
        this.isOwner_ = false;
    }

    private void setMembersCount(int i) {
        this.membersCount_ = i;
    }

    private void clearMembersCount() {
        this.membersCount_ = 0;
    }

    private void ensureTeamPermissionsIsMutable() {
        Internal.ProtobufList<String> list = this.teamPermissions_;
        if (!list.isModifiable()) {
            this.teamPermissions_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    private void setTeamPermissions(int i, String str) {
        str.getClass();
        ensureTeamPermissionsIsMutable();
        this.teamPermissions_.set(i, str);
    }

    private void addTeamPermissions(String str) {
        str.getClass();
        ensureTeamPermissionsIsMutable();
        this.teamPermissions_.add(str);
    }

    private void addAllTeamPermissions(Iterable<String> iterable) {
        ensureTeamPermissionsIsMutable();
        AbstractMessageLite.addAll(iterable, this.teamPermissions_);
    }

    private void clearTeamPermissions() {
        this.teamPermissions_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addTeamPermissionsBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        ensureTeamPermissionsIsMutable();
        this.teamPermissions_.add(bytes.toStringUtf8());
    }

    private void setEncryptionSchema(ProtocolVersion protocolVersion) {
        this.encryptionSchema_ = protocolVersion.getNumber();
    }

    private void setEncryptionSchemaValue(int i) {
        this.encryptionSchema_ = i;
    }

    private void clearEncryptionSchema() {
        this.encryptionSchema_ = 0;
    }

    private void setName(String str) {
        str.getClass();
        this.name_ = str;
    }

    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    private void setNameBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.name_ = bytes.toStringUtf8();
    }

    private void setSlotsCount(int i) {
        this.slotsCount_ = i;
    }

    private void clearSlotsCount() {
        this.slotsCount_ = 0;
    }

    public static BulkAccountOuterClass$Team getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static BulkAccountOuterClass$Team parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Team parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<BulkAccountOuterClass$Team> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Object[] objects;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BulkAccountOuterClass$Team();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                objects = new Object[]{"id_", "owner_", "ownerName_", "isOwner_", "membersCount_", "teamPermissions_", "encryptionSchema_", "name_", "slotsCount_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0007\u0005\u0004\u0006\u021a\u0007\f\b\u0208\t\u0004", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BulkAccountOuterClass$Team> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$Team.class) {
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

    public ProtocolVersion getEncryptionSchema() {
        ProtocolVersion forNumber = ProtocolVersion.forNumber(this.encryptionSchema_);
        return forNumber == null ? ProtocolVersion.UNRECOGNIZED : forNumber;
    }

    public int getEncryptionSchemaValue() {
        return this.encryptionSchema_;
    }

    public int getId() {
        return this.id_;
    }

    public boolean getIsOwner() {
        return this.isOwner_;
    }

    public int getMembersCount() {
        return this.membersCount_;
    }

    public String getName() {
        return this.name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(this.name_);
    }

    public String getOwner() {
        return this.owner_;
    }

    public ByteString getOwnerBytes() {
        return ByteString.copyFromUtf8(this.owner_);
    }

    public String getOwnerName() {
        return this.ownerName_;
    }

    public ByteString getOwnerNameBytes() {
        return ByteString.copyFromUtf8(this.ownerName_);
    }

    public int getSlotsCount() {
        return this.slotsCount_;
    }

    public String getTeamPermissions(int i) {
        return this.teamPermissions_.get(i);
    }

    public ByteString getTeamPermissionsBytes(int i) {
        return ByteString.copyFromUtf8(this.teamPermissions_.get(i));
    }

    public int getTeamPermissionsCount() {
        return this.teamPermissions_.size();
    }

    public List<String> getTeamPermissionsList() {
        return this.teamPermissions_;
    }

    public static Builder newBuilder(BulkAccountOuterClass$Team bulkAccountOuterClass$Team) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(bulkAccountOuterClass$Team);
    }

    public static BulkAccountOuterClass$Team parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Team parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$Team parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$Team parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$Team parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$Team parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BulkAccountOuterClass$Team parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Team parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Team parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$Team parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<BulkAccountOuterClass$Team, BulkAccountOuterClass$Team.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(BulkAccountOuterClass$Team.DEFAULT_INSTANCE);
        }
    }
}
