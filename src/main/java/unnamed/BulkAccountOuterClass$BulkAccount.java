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

public final class BulkAccountOuterClass$BulkAccount extends GeneratedMessageLite<BulkAccountOuterClass$BulkAccount, BulkAccountOuterClass$BulkAccount.BulkAccountBuilder> implements MessageLiteOrBuilder {
    public static final int ACCOUNT_FIELD_NUMBER = 4;
    private static final BulkAccountOuterClass$BulkAccount DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$BulkAccount> PARSER = null;
    public static final int STUDENT_FIELD_NUMBER = 2;
    public static final int SUBSCRIPTION_FIELD_NUMBER = 3;
    public static final int TEAM_FIELD_NUMBER = 5;
    public static final int TRIAL_FIELD_NUMBER = 1;
    private BulkAccountOuterClass$Account account_;
    private BulkAccountOuterClass$Student student_;
    private BulkAccountOuterClass$Subscription subscription_;
    private BulkAccountOuterClass$Team team_;
    private BulkAccountOuterClass$Trial trial_;

    private BulkAccountOuterClass$BulkAccount() {
    }

    // Package-level accessors for the private mutators.
    static void access$17900(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Trial value) {
        message.setTrial(value);
    }

    static void access$18000(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Trial value) {
        message.mergeTrial(value);
    }

    static void access$18100(BulkAccountOuterClass$BulkAccount message) {
        message.clearTrial();
    }

    static void access$18200(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Student value) {
        message.setStudent(value);
    }

    static void access$18300(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Student value) {
        message.mergeStudent(value);
    }

    static void access$18400(BulkAccountOuterClass$BulkAccount message) {
        message.clearStudent();
    }

    static void access$18500(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Subscription value) {
        message.setSubscription(value);
    }

    static void access$18600(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Subscription value) {
        message.mergeSubscription(value);
    }

    static void access$18700(BulkAccountOuterClass$BulkAccount message) {
        message.clearSubscription();
    }

    static void access$18800(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Account value) {
        message.setAccount(value);
    }

    static void access$18900(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Account value) {
        message.mergeAccount(value);
    }

    static void access$19000(BulkAccountOuterClass$BulkAccount message) {
        message.clearAccount();
    }

    static void access$19100(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Team value) {
        message.setTeam(value);
    }

    static void access$19200(BulkAccountOuterClass$BulkAccount message, BulkAccountOuterClass$Team value) {
        message.mergeTeam(value);
    }

    static void access$19300(BulkAccountOuterClass$BulkAccount message) {
        message.clearTeam();
    }

    private void clearAccount() {
        this.account_ = null;
    }

    private void clearStudent() {
        this.student_ = null;
    }

    private void clearSubscription() {
        this.subscription_ = null;
    }

    private void clearTeam() {
        this.team_ = null;
    }

    private void clearTrial() {
        this.trial_ = null;
    }

    public static BulkAccountOuterClass$BulkAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeAccount(BulkAccountOuterClass$Account account) {
        account.getClass();
        BulkAccountOuterClass$Account current = this.account_;
        if (current != null && current != BulkAccountOuterClass$Account.getDefaultInstance()) {
            BulkAccountOuterClass$Account.AccountBuilder newBuilder = BulkAccountOuterClass$Account.newBuilder(this.account_);
            newBuilder.mergeFrom(account);
            this.account_ = newBuilder.buildPartial();
        } else {
            this.account_ = account;
        }
    }

    private void mergeStudent(BulkAccountOuterClass$Student student) {
        student.getClass();
        BulkAccountOuterClass$Student current = this.student_;
        if (current != null && current != BulkAccountOuterClass$Student.getDefaultInstance()) {
            BulkAccountOuterClass$Student.StudentBuilder newBuilder = BulkAccountOuterClass$Student.newBuilder(this.student_);
            newBuilder.mergeFrom(student);
            this.student_ = newBuilder.buildPartial();
        } else {
            this.student_ = student;
        }
    }

    private void mergeSubscription(BulkAccountOuterClass$Subscription subscription) {
        subscription.getClass();
        BulkAccountOuterClass$Subscription current = this.subscription_;
        if (current != null && current != BulkAccountOuterClass$Subscription.getDefaultInstance()) {
            BulkAccountOuterClass$Subscription.SubscriptionBuilder newBuilder = BulkAccountOuterClass$Subscription.newBuilder(this.subscription_);
            newBuilder.mergeFrom(subscription);
            this.subscription_ = newBuilder.buildPartial();
        } else {
            this.subscription_ = subscription;
        }
    }

    private void mergeTeam(BulkAccountOuterClass$Team team) {
        team.getClass();
        BulkAccountOuterClass$Team current = this.team_;
        if (current != null && current != BulkAccountOuterClass$Team.getDefaultInstance()) {
            BulkAccountOuterClass$Team.Builder newBuilder = BulkAccountOuterClass$Team.newBuilder(this.team_);
            newBuilder.mergeFrom(team);
            this.team_ = newBuilder.buildPartial();
        } else {
            this.team_ = team;
        }
    }

    private void mergeTrial(BulkAccountOuterClass$Trial trial) {
        trial.getClass();
        BulkAccountOuterClass$Trial current = this.trial_;
        if (current != null && current != BulkAccountOuterClass$Trial.getDefaultInstance()) {
            BulkAccountOuterClass$Trial.Builder newBuilder = BulkAccountOuterClass$Trial.newBuilder(this.trial_);
            newBuilder.mergeFrom(trial);
            this.trial_ = newBuilder.buildPartial();
        } else {
            this.trial_ = trial;
        }
    }

    public static BulkAccountBuilder newBuilder() {
        return (BulkAccountBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static BulkAccountOuterClass$BulkAccount parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<BulkAccountOuterClass$BulkAccount> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAccount(BulkAccountOuterClass$Account account) {
        account.getClass();
        this.account_ = account;
    }

    private void setStudent(BulkAccountOuterClass$Student student) {
        student.getClass();
        this.student_ = student;
    }

    private void setSubscription(BulkAccountOuterClass$Subscription subscription) {
        subscription.getClass();
        this.subscription_ = subscription;
    }

    private void setTeam(BulkAccountOuterClass$Team team) {
        team.getClass();
        this.team_ = team;
    }

    private void setTrial(BulkAccountOuterClass$Trial trial) {
        trial.getClass();
        this.trial_ = trial;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object extraArgument) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BulkAccountOuterClass$BulkAccount();
            case NEW_BUILDER:
                return new BulkAccountBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0005\0\0\u0001\u0005\u0005\0\0\0\u0001\t\u0002\t\u0003\t\u0004\t\u0005\t", new Object[]{"trial_", "student_", "subscription_", "account_", "team_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BulkAccountOuterClass$BulkAccount> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$BulkAccount.class) {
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

    public BulkAccountOuterClass$Account getAccount() {
        BulkAccountOuterClass$Account account = this.account_;
        return account == null ? BulkAccountOuterClass$Account.getDefaultInstance() : account;
    }

    public BulkAccountOuterClass$Student getStudent() {
        BulkAccountOuterClass$Student student = this.student_;
        return student == null ? BulkAccountOuterClass$Student.getDefaultInstance() : student;
    }

    public BulkAccountOuterClass$Subscription getSubscription() {
        BulkAccountOuterClass$Subscription subscription = this.subscription_;
        return subscription == null ? BulkAccountOuterClass$Subscription.getDefaultInstance() : subscription;
    }

    public BulkAccountOuterClass$Team getTeam() {
        BulkAccountOuterClass$Team team = this.team_;
        return team == null ? BulkAccountOuterClass$Team.getDefaultInstance() : team;
    }

    public BulkAccountOuterClass$Trial getTrial() {
        BulkAccountOuterClass$Trial trial = this.trial_;
        return trial == null ? BulkAccountOuterClass$Trial.getDefaultInstance() : trial;
    }

    public boolean hasAccount() {
        return this.account_ != null;
    }

    public boolean hasStudent() {
        return this.student_ != null;
    }

    public boolean hasSubscription() {
        return this.subscription_ != null;
    }

    public boolean hasTeam() {
        return this.team_ != null;
    }

    public boolean hasTrial() {
        return this.trial_ != null;
    }

    public static BulkAccountBuilder newBuilder(BulkAccountOuterClass$BulkAccount prototype) {
        return (BulkAccountBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$BulkAccount parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$BulkAccount parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        BulkAccountOuterClass$BulkAccount defaultInstance = new BulkAccountOuterClass$BulkAccount();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$BulkAccount.class, defaultInstance);
    }

    public static final class BulkAccountBuilder extends GeneratedMessageLite.Builder<BulkAccountOuterClass$BulkAccount, BulkAccountBuilder> implements MessageLiteOrBuilder {
        private BulkAccountBuilder() {
            super(BulkAccountOuterClass$BulkAccount.DEFAULT_INSTANCE);
        }

        public BulkAccountBuilder setTrial(BulkAccountOuterClass$Trial value) {
            copyOnWrite();
            BulkAccountOuterClass$BulkAccount.access$17900(this.instance, value);
            return this;
        }

        public BulkAccountBuilder setStudent(BulkAccountOuterClass$Student value) {
            copyOnWrite();
            BulkAccountOuterClass$BulkAccount.access$18200(this.instance, value);
            return this;
        }

        public BulkAccountBuilder setSubscription(BulkAccountOuterClass$Subscription value) {
            copyOnWrite();
            BulkAccountOuterClass$BulkAccount.access$18500(this.instance, value);
            return this;
        }

        public BulkAccountBuilder setAccount(BulkAccountOuterClass$Account value) {
            copyOnWrite();
            BulkAccountOuterClass$BulkAccount.access$18800(this.instance, value);
            return this;
        }

        public BulkAccountBuilder setTeam(BulkAccountOuterClass$Team value) {
            copyOnWrite();
            BulkAccountOuterClass$BulkAccount.access$19100(this.instance, value);
            return this;
        }
    }
}
