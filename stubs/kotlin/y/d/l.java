/*
 * Stand-in for an obfuscated name of Kotlin's kotlin.jvm.internal.Intrinsics, as the decompiled
 * Java files call it (kotlin.y.d.l). Each member hands on to the real Intrinsics.
 */
package kotlin.y.d;

import kotlin.jvm.internal.Intrinsics;

public final class l {
    private l() {
    }

    /** Intrinsics.areEqual */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Intrinsics.checkExpressionValueIsNotNull (the older name of d) */
    public static void b(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Intrinsics.checkNotNullExpressionValue */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Intrinsics.checkNotNullParameter */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Intrinsics.throwUninitializedPropertyAccessException */
    public static void t(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
