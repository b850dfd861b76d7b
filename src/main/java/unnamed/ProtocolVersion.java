/*
 * Maps the protobuf wire numbers 0 to 2 to protocol versions. Any other number gives null from
 * forNumber. The value map and the verifier both reuse forNumber. getNumber throws for
 * UNRECOGNIZED, which has no wire number.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum ProtocolVersion
    implements Internal.EnumLite {

  undefined(0),

  v3(1),

  v5(2),
  UNRECOGNIZED(-1);

  public static final int undefined_VALUE = 0;

  public static final int v3_VALUE = 1;

  public static final int v5_VALUE = 2;

  @Deprecated
  public static ProtocolVersion valueOf(int value) {
    return forNumber(value);
  }

  /**
   * For example, forNumber(2) gives v5 and forNumber(3) gives null.
   */
  public static ProtocolVersion forNumber(int value) {
    switch (value) {
      case 0:
        return undefined;
      case 1:
        return v3;
      case 2:
        return v5;
      default:
        return null;
    }
  }

  public static Internal.EnumLiteMap<ProtocolVersion>
  internalGetValueMap() {
    return internalValueMap;
  }

  private static final Internal.EnumLiteMap<
          ProtocolVersion> internalValueMap =
      new Internal.EnumLiteMap<ProtocolVersion>() {
        @Override
        public ProtocolVersion findValueByNumber(int number) {
          return ProtocolVersion.forNumber(number);
        }
      };

  @Override
  public final int getNumber() {
    // UNRECOGNIZED is -1 internally, but that value is never exposed; the call throws instead.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Internal.EnumVerifier
  internalGetVerifier() {
    return ProtocolVersionVerifier.INSTANCE;
  }

  private static final class ProtocolVersionVerifier implements
          Internal.EnumVerifier {
    static final Internal.EnumVerifier
        INSTANCE = new ProtocolVersionVerifier();
    @Override
    public boolean isInRange(int number) {
      // True only for 0, 1 and 2.
      return ProtocolVersion.forNumber(number) != null;
    }
  };

  private final int value;

  private ProtocolVersion(int value) {
    this.value = value;
  }

}
