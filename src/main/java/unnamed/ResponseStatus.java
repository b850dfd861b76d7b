/*
 * Maps the protobuf wire numbers 0 to 4 to the status of a response. forNumber is the only lookup,
 * and the value map, the verifier and the deprecated valueOf all use it. It returns null for
 * unlisted numbers rather than UNRECOGNIZED. getNumber throws for UNRECOGNIZED, because that
 * constant has no wire number.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum ResponseStatus
    implements Internal.EnumLite {

  UNKNOWN_STATUS(0),

  SUCCESS(1),

  REJECTION(2),

  PENDING(3),

  RETRYING(4),
  UNRECOGNIZED(-1);

  public static final int UNKNOWN_STATUS_VALUE = 0;

  public static final int SUCCESS_VALUE = 1;

  public static final int REJECTION_VALUE = 2;

  public static final int PENDING_VALUE = 3;

  public static final int RETRYING_VALUE = 4;

  @Deprecated
  public static ResponseStatus valueOf(int value) {
    return forNumber(value);
  }

  /**
   * For example, forNumber(3) gives PENDING and forNumber(5) gives null.
   */
  public static ResponseStatus forNumber(int value) {
    switch (value) {
      case 0:
        return UNKNOWN_STATUS;
      case 1:
        return SUCCESS;
      case 2:
        return REJECTION;
      case 3:
        return PENDING;
      case 4:
        return RETRYING;
      default:
        return null;
    }
  }

  public static Internal.EnumLiteMap<ResponseStatus>
  internalGetValueMap() {
    return internalValueMap;
  }

  private static final Internal.EnumLiteMap<
          ResponseStatus> internalValueMap =
      new Internal.EnumLiteMap<ResponseStatus>() {
        @Override
        public ResponseStatus findValueByNumber(int number) {
          return ResponseStatus.forNumber(number);
        }
      };

  @Override
  public final int getNumber() {
    // Guards the -1 placeholder so that it never leaks out as a wire number.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Internal.EnumVerifier
  internalGetVerifier() {
    return ResponseStatusVerifier.INSTANCE;
  }

  private static final class ResponseStatusVerifier implements
          Internal.EnumVerifier {
    static final Internal.EnumVerifier
        INSTANCE = new ResponseStatusVerifier();
    @Override
    public boolean isInRange(int number) {
      // True for 0 to 4 inclusive, since those are the only numbers forNumber maps.
      return ResponseStatus.forNumber(number) != null;
    }
  };

  private final int value;

  private ResponseStatus(int value) {
    this.value = value;
  }

}
