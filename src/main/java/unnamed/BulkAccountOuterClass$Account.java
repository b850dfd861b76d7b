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

public final class BulkAccountOuterClass$Account
extends GeneratedMessageLite<BulkAccountOuterClass$Account, BulkAccountOuterClass$Account.AccountBuilder>
implements MessageLiteOrBuilder {
    public static final int ADDRESS_FIELD_NUMBER = 20;
    public static final int AUTHORIZED_FEATURES_FIELD_NUMBER = 9;
    public static final int COMPANY_FIELD_NUMBER = 19;
    public static final int COUNTRY_CODE_FIELD_NUMBER = 16;
    public static final int CURRENT_PERIOD_FIELD_NUMBER = 17;
    public static final int EXPIRED_SCREEN_TYPE_FIELD_NUMBER = 10;
    public static final int FEATURE_TOGGLES_FIELD_NUMBER = 8;
    public static final int FULL_NAME_FIELD_NUMBER = 18;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int IS_EMAIL_CONFIRMED_FIELD_NUMBER = 3;
    public static final int NEED_TO_UPDATE_SUBSCRIPTION_FIELD_NUMBER = 4;
    public static final int NOW_FIELD_NUMBER = 13;
    public static final int PLAN_TYPE_FIELD_NUMBER = 14;
    public static final int PRO_MODE_FIELD_NUMBER = 5;
    public static final int REGISTERED_AT_FIELD_NUMBER = 12;
    public static final int TEAM_DISPLAY_NAME_FIELD_NUMBER = 21;
    public static final int TEAM_FIELD_NUMBER = 7;
    public static final int TWO_FACTOR_AUTH_FIELD_NUMBER = 6;
    public static final int UPDATED_AT_FIELD_NUMBER = 11;
    public static final int USER_ID_FIELD_NUMBER = 2;
    public static final int USER_TYPE_FIELD_NUMBER = 15;
    private static final BulkAccountOuterClass$Account DEFAULT_INSTANCE;
    private static volatile Parser<BulkAccountOuterClass$Account> PARSER;
    private int id_;
    private int userId_;
    private boolean isEmailConfirmed_;
    private boolean needToUpdateSubscription_;
    private boolean proMode_;
    private boolean twoFactorAuth_;
    private boolean team_;
    private BulkAccountOuterClass$FeatureToggles featureToggles_;
    private BulkAccountOuterClass$AuthorizedFeatures authorizedFeatures_;
    private int expiredScreenType_;
    private String updatedAt_ = "";
    private String registeredAt_ = "";
    private String now_ = "";
    private String planType_ = "";
    private String userType_ = "";
    private String countryCode_ = "";
    private BulkAccountOuterClass$CurrentPeriod currentPeriod_;
    private String fullName_ = "";
    private String company_ = "";
    private String address_ = "";
    private String teamDisplayName_ = "";

    private void setId(int value) {
        this.id_ = value;
    }

    private void setUserId(int value) {
        this.userId_ = value;
    }

    private void setIsEmailConfirmed(boolean value) {
        this.isEmailConfirmed_ = value;
    }

    private void setNeedToUpdateSubscription(boolean value) {
        this.needToUpdateSubscription_ = value;
    }

    private void setProMode(boolean value) {
        this.proMode_ = value;
    }

    private void setTwoFactorAuth(boolean value) {
        this.twoFactorAuth_ = value;
    }

    private void setTeam(boolean value) {
        this.team_ = value;
    }

    private void setFeatureToggles(BulkAccountOuterClass$FeatureToggles value) {
        value.getClass();
        this.featureToggles_ = value;
    }

    private void setAuthorizedFeatures(BulkAccountOuterClass$AuthorizedFeatures value) {
        value.getClass();
        this.authorizedFeatures_ = value;
    }

    private void setExpiredScreenType(ExpiredScreenType value) {
        this.expiredScreenType_ = value.getNumber();
    }

    private void setUpdatedAt(String value) {
        value.getClass();
        this.updatedAt_ = value;
    }

    private void setRegisteredAt(String value) {
        value.getClass();
        this.registeredAt_ = value;
    }

    private void setNow(String value) {
        value.getClass();
        this.now_ = value;
    }

    private void setPlanType(String value) {
        value.getClass();
        this.planType_ = value;
    }

    private void setUserType(String value) {
        value.getClass();
        this.userType_ = value;
    }

    private void setCountryCode(String value) {
        value.getClass();
        this.countryCode_ = value;
    }

    private void setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod value) {
        value.getClass();
        this.currentPeriod_ = value;
    }

    private void setFullName(String value) {
        value.getClass();
        this.fullName_ = value;
    }

    private void setCompany(String value) {
        value.getClass();
        this.company_ = value;
    }

    private void setAddress(String value) {
        value.getClass();
        this.address_ = value;
    }

    private void setTeamDisplayName(String value) {
        value.getClass();
        this.teamDisplayName_ = value;
    }

    public static BulkAccountOuterClass$Account getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AccountBuilder newBuilder() {
        return (AccountBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static AccountBuilder newBuilder(BulkAccountOuterClass$Account prototype) {
        return (AccountBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static BulkAccountOuterClass$Account parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Account parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Account parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static BulkAccountOuterClass$Account parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static BulkAccountOuterClass$Account parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static BulkAccountOuterClass$Account parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static BulkAccountOuterClass$Account parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BulkAccountOuterClass$Account parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BulkAccountOuterClass$Account parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static BulkAccountOuterClass$Account parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static BulkAccountOuterClass$Account parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BulkAccountOuterClass$Account parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<BulkAccountOuterClass$Account> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BulkAccountOuterClass$Account();
            }
            case NEW_BUILDER: {
                return new AccountBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"id_", "userId_", "isEmailConfirmed_", "needToUpdateSubscription_", "proMode_", "twoFactorAuth_", "team_", "featureToggles_", "authorizedFeatures_", "expiredScreenType_", "updatedAt_", "registeredAt_", "now_", "planType_", "userType_", "countryCode_", "currentPeriod_", "fullName_", "company_", "address_", "teamDisplayName_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0015\u0000\u0000\u0001\u0015\u0015\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0007\u0004\u0007\u0005\u0007\u0006\u0007\u0007\u0007\u0008\u0009\u0009\u0009\n\u000c\u000b\u0208\u000c\u0208\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0009\u0012\u0208\u0013\u0208\u0014\u0208\u0015\u0208", objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking so the parser is created only once.
                Parser<BulkAccountOuterClass$Account> parser = PARSER;
                if (parser == null) {
                    synchronized (BulkAccountOuterClass$Account.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<BulkAccountOuterClass$Account>(DEFAULT_INSTANCE);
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

    public int getId() {
        return this.id_;
    }

    public int getUserId() {
        return this.userId_;
    }

    public boolean getIsEmailConfirmed() {
        return this.isEmailConfirmed_;
    }

    public boolean getNeedToUpdateSubscription() {
        return this.needToUpdateSubscription_;
    }

    public boolean getProMode() {
        return this.proMode_;
    }

    public boolean getTwoFactorAuth() {
        return this.twoFactorAuth_;
    }

    public boolean getTeam() {
        return this.team_;
    }

    public BulkAccountOuterClass$FeatureToggles getFeatureToggles() {
        return this.featureToggles_ == null ? BulkAccountOuterClass$FeatureToggles.getDefaultInstance() : this.featureToggles_;
    }

    public boolean hasFeatureToggles() {
        return this.featureToggles_ != null;
    }

    public BulkAccountOuterClass$AuthorizedFeatures getAuthorizedFeatures() {
        return this.authorizedFeatures_ == null ? BulkAccountOuterClass$AuthorizedFeatures.getDefaultInstance() : this.authorizedFeatures_;
    }

    public boolean hasAuthorizedFeatures() {
        return this.authorizedFeatures_ != null;
    }

    public ExpiredScreenType getExpiredScreenType() {
        ExpiredScreenType result = ExpiredScreenType.forNumber(this.expiredScreenType_);
        return result == null ? ExpiredScreenType.UNRECOGNIZED : result;
    }

    public int getExpiredScreenTypeValue() {
        return this.expiredScreenType_;
    }

    public String getUpdatedAt() {
        return this.updatedAt_;
    }

    public String getRegisteredAt() {
        return this.registeredAt_;
    }

    public String getNow() {
        return this.now_;
    }

    public String getPlanType() {
        return this.planType_;
    }

    public String getUserType() {
        return this.userType_;
    }

    public String getCountryCode() {
        return this.countryCode_;
    }

    public BulkAccountOuterClass$CurrentPeriod getCurrentPeriod() {
        return this.currentPeriod_ == null ? BulkAccountOuterClass$CurrentPeriod.getDefaultInstance() : this.currentPeriod_;
    }

    public boolean hasCurrentPeriod() {
        return this.currentPeriod_ != null;
    }

    public String getFullName() {
        return this.fullName_;
    }

    public String getCompany() {
        return this.company_;
    }

    public String getAddress() {
        return this.address_;
    }

    public String getTeamDisplayName() {
        return this.teamDisplayName_;
    }

    static {
        DEFAULT_INSTANCE = new BulkAccountOuterClass$Account();
        GeneratedMessageLite.registerDefaultInstance(BulkAccountOuterClass$Account.class, DEFAULT_INSTANCE);
    }

    private BulkAccountOuterClass$Account() {
    }

    public static final class AccountBuilder
    extends GeneratedMessageLite.Builder<BulkAccountOuterClass$Account, AccountBuilder>
    implements MessageLiteOrBuilder {
        private AccountBuilder() {
            super(BulkAccountOuterClass$Account.DEFAULT_INSTANCE);
        }

        public AccountBuilder setId(int value) {
            copyOnWrite();
            this.instance.setId(value);
            return this;
        }

        public AccountBuilder setUserId(int value) {
            copyOnWrite();
            this.instance.setUserId(value);
            return this;
        }

        public AccountBuilder setIsEmailConfirmed(boolean value) {
            copyOnWrite();
            this.instance.setIsEmailConfirmed(value);
            return this;
        }

        public AccountBuilder setNeedToUpdateSubscription(boolean value) {
            copyOnWrite();
            this.instance.setNeedToUpdateSubscription(value);
            return this;
        }

        public AccountBuilder setProMode(boolean value) {
            copyOnWrite();
            this.instance.setProMode(value);
            return this;
        }

        public AccountBuilder setTwoFactorAuth(boolean value) {
            copyOnWrite();
            this.instance.setTwoFactorAuth(value);
            return this;
        }

        public AccountBuilder setTeam(boolean value) {
            copyOnWrite();
            this.instance.setTeam(value);
            return this;
        }

        public AccountBuilder setFeatureToggles(BulkAccountOuterClass$FeatureToggles value) {
            copyOnWrite();
            this.instance.setFeatureToggles(value);
            return this;
        }

        public AccountBuilder setAuthorizedFeatures(BulkAccountOuterClass$AuthorizedFeatures value) {
            copyOnWrite();
            this.instance.setAuthorizedFeatures(value);
            return this;
        }

        public AccountBuilder setExpiredScreenType(ExpiredScreenType value) {
            copyOnWrite();
            this.instance.setExpiredScreenType(value);
            return this;
        }

        public AccountBuilder setUpdatedAt(String value) {
            copyOnWrite();
            this.instance.setUpdatedAt(value);
            return this;
        }

        public AccountBuilder setRegisteredAt(String value) {
            copyOnWrite();
            this.instance.setRegisteredAt(value);
            return this;
        }

        public AccountBuilder setNow(String value) {
            copyOnWrite();
            this.instance.setNow(value);
            return this;
        }

        public AccountBuilder setPlanType(String value) {
            copyOnWrite();
            this.instance.setPlanType(value);
            return this;
        }

        public AccountBuilder setUserType(String value) {
            copyOnWrite();
            this.instance.setUserType(value);
            return this;
        }

        public AccountBuilder setCountryCode(String value) {
            copyOnWrite();
            this.instance.setCountryCode(value);
            return this;
        }

        public AccountBuilder setCurrentPeriod(BulkAccountOuterClass$CurrentPeriod value) {
            copyOnWrite();
            this.instance.setCurrentPeriod(value);
            return this;
        }

        public AccountBuilder setFullName(String value) {
            copyOnWrite();
            this.instance.setFullName(value);
            return this;
        }

        public AccountBuilder setCompany(String value) {
            copyOnWrite();
            this.instance.setCompany(value);
            return this;
        }

        public AccountBuilder setAddress(String value) {
            copyOnWrite();
            this.instance.setAddress(value);
            return this;
        }

        public AccountBuilder setTeamDisplayName(String value) {
            copyOnWrite();
            this.instance.setTeamDisplayName(value);
            return this;
        }
    }
}
