/*
 * Maps the protobuf wire numbers 0 to 4 to device kinds and back. Numbers outside that table give
 * null from forNumber. UNRECOGNIZED has no wire number, and getNumber throws for it. The value map
 * and the verifier both delegate to forNumber, so they accept exactly the same numbers.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum DeviceType
    implements Internal.EnumLite {

  UNKNOWN_MOBILE_TYPE(0),

  iPhone(1),

  Google(2),

  Desktop(3),

  AccountManagement(4),
  /**
   * Stands for a number that is not in the table; its -1 is never returned by getNumber.
   */
  UNRECOGNIZED(-1);

  public static final int UNKNOWN_MOBILE_TYPE_VALUE = 0;

  public static final int iPhone_VALUE = 1;

  public static final int Google_VALUE = 2;

  public static final int Desktop_VALUE = 3;

  public static final int AccountManagement_VALUE = 4;

  @Deprecated
  public static DeviceType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * For example, forNumber(3) gives Desktop, while 5 or -1 gives null rather than UNRECOGNIZED.
   */
  public static DeviceType forNumber(int value) {
    switch (value) {
      case 0:
        return UNKNOWN_MOBILE_TYPE;
      case 1:
        return iPhone;
      case 2:
        return Google;
      case 3:
        return Desktop;
      case 4:
        return AccountManagement;
      default:
        return null;
    }
  }

  public static Internal.EnumLiteMap<DeviceType>
  internalGetValueMap() {
    return internalValueMap;
  }

  private static final Internal.EnumLiteMap<
          DeviceType> internalValueMap =
      new Internal.EnumLiteMap<DeviceType>() {
        @Override
        public DeviceType findValueByNumber(int number) {
          return DeviceType.forNumber(number);
        }
      };

  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no real wire number, so it throws here instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Internal.EnumVerifier
  internalGetVerifier() {
    return DeviceTypeVerifier.INSTANCE;
  }

  private static final class DeviceTypeVerifier implements
          Internal.EnumVerifier {
    static final Internal.EnumVerifier
        INSTANCE = new DeviceTypeVerifier();
    @Override
    public boolean isInRange(int number) {
      // For example, 4 is in range and 5 is not.
      return DeviceType.forNumber(number) != null;
    }
  };

  private final int value;

  private DeviceType(int value) {
    this.value = value;
  }
}
