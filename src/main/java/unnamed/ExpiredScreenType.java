/*
 * Converts between wire integers and these constants: forNumber maps 0 to 2 onto constants and
 * everything else to null, internalValueMap hands that same lookup to the protobuf runtime, and
 * getNumber returns the stored number except for UNRECOGNIZED, which has no wire value.
 */
package unnamed;

import com.google.protobuf.Internal;

/**
 * Wire numbers for the screen an account sees when its plan has expired. The names are the
 * strings the trial-expired screens compare against; UNRECOGNIZED stands for any other number.
 */
public enum ExpiredScreenType
    implements Internal.EnumLite {

  UNKNOWN_EXPIRED_SCREEN_TYPE(0),

  TRIAL_TEAM_OWNER(1),

  TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS(2),
  UNRECOGNIZED(-1);

  public static final int UNKNOWN_EXPIRED_SCREEN_TYPE_VALUE = 0;

  public static final int TRIAL_TEAM_OWNER_VALUE = 1;

  public static final int TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS_VALUE = 2;

  @Deprecated
  public static ExpiredScreenType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Unknown numbers give null, not UNRECOGNIZED; for example 3 and even -1 both fall to the
   * default branch, so callers must handle null themselves.
   */
  public static ExpiredScreenType forNumber(int value) {
    switch (value) {
      case 0:
        return UNKNOWN_EXPIRED_SCREEN_TYPE;
      case 1:
        return TRIAL_TEAM_OWNER;
      case 2:
        return TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS;
      default:
        return null;
    }
  }

  public static Internal.EnumLiteMap<ExpiredScreenType>
  internalGetValueMap() {
    return internalValueMap;
  }

  /**
   * Delegates to forNumber so the runtime and direct callers resolve numbers identically.
   */
  private static final Internal.EnumLiteMap<
          ExpiredScreenType> internalValueMap =
      new Internal.EnumLiteMap<ExpiredScreenType>() {
        @Override
        public ExpiredScreenType findValueByNumber(int number) {
          return ExpiredScreenType.forNumber(number);
        }
      };

  @Override
  public final int getNumber() {
    // The -1 held by UNRECOGNIZED is never returned; asking for it throws, so check for
    // UNRECOGNIZED before writing a value out.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  private final int value;

  private ExpiredScreenType(int value) {
    this.value = value;
  }
}
