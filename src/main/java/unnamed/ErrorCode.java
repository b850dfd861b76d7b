/*
 * Maps the protobuf wire numbers 0 to 11 to the error kinds the service can report. forNumber is
 * the single lookup: the deprecated valueOf, the value map and the verifier all delegate to it.
 * Numbers it does not list give null, not UNRECOGNIZED. UNRECOGNIZED carries no usable number, so
 * getNumber rejects it with an exception.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum ErrorCode
    implements Internal.EnumLite {

  UNKNOWN(0),

  INVALID_ARGUMENT(1),

  UNAUTHENTICATED(2),


  OTP_TOKEN_REQUIRED(3),

  THROTTLED(4),

  DELETION_IS_SCHEDULED(5),

  APP_OUTDATED(6),

  NOT_MIGRATED(7),

  INVALID_PROOF(8),

  INVALID_PUBLIC_DATA(9),

  OTP_TOKEN_ERROR(10),

  INACTIVE_TRIAL(11),
  UNRECOGNIZED(-1);

  public static final int UNKNOWN_VALUE = 0;

  public static final int INVALID_ARGUMENT_VALUE = 1;

  public static final int UNAUTHENTICATED_VALUE = 2;

  public static final int OTP_TOKEN_REQUIRED_VALUE = 3;

  public static final int THROTTLED_VALUE = 4;

  public static final int DELETION_IS_SCHEDULED_VALUE = 5;

  public static final int APP_OUTDATED_VALUE = 6;

  public static final int NOT_MIGRATED_VALUE = 7;

  public static final int INVALID_PROOF_VALUE = 8;

  public static final int INVALID_PUBLIC_DATA_VALUE = 9;

  public static final int OTP_TOKEN_ERROR_VALUE = 10;

  public static final int INACTIVE_TRIAL_VALUE = 11;

  /**
   * Gives the same result as forNumber, including null for unlisted numbers.
   */
  @Deprecated
  public static ErrorCode valueOf(int value) {
    return forNumber(value);
  }

  /**
   * For example, forNumber(10) gives OTP_TOKEN_ERROR, while 12 or any negative number gives null.
   */
  public static ErrorCode forNumber(int value) {
    switch (value) {
      case 0:
        return UNKNOWN;
      case 1:
        return INVALID_ARGUMENT;
      case 2:
        return UNAUTHENTICATED;
      case 3:
        return OTP_TOKEN_REQUIRED;
      case 4:
        return THROTTLED;
      case 5:
        return DELETION_IS_SCHEDULED;
      case 6:
        return APP_OUTDATED;
      case 7:
        return NOT_MIGRATED;
      case 8:
        return INVALID_PROOF;
      case 9:
        return INVALID_PUBLIC_DATA;
      case 10:
        return OTP_TOKEN_ERROR;
      case 11:
        return INACTIVE_TRIAL;
      default:
        return null;
    }
  }

  /**
   * Returns the one shared map instance, whose lookups go through forNumber.
   */
  public static Internal.EnumLiteMap<ErrorCode>
  internalGetValueMap() {
    return internalValueMap;
  }

  private static final Internal.EnumLiteMap<
          ErrorCode> internalValueMap =
      new Internal.EnumLiteMap<ErrorCode>() {
        @Override
        public ErrorCode findValueByNumber(int number) {
          return ErrorCode.forNumber(number);
        }
      };

  @Override
  public final int getNumber() {
    // UNRECOGNIZED is a placeholder with value -1, so asking for its number throws
    // IllegalArgumentException.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Internal.EnumVerifier
  internalGetVerifier() {
    return ErrorCodeVerifier.INSTANCE;
  }

  private static final class ErrorCodeVerifier implements
          Internal.EnumVerifier {
    static final Internal.EnumVerifier
        INSTANCE = new ErrorCodeVerifier();
    @Override
    public boolean isInRange(int number) {
      // A number is in range only when forNumber knows it, which holds for 0 to 11 inclusive.
      return ErrorCode.forNumber(number) != null;
    }
  };

  private final int value;

  private ErrorCode(int value) {
    this.value = value;
  }

}
