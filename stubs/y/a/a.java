/*
 * Stand-in for an obfuscated name of Timber (timber.log.Timber), as the decompiled Java files call
 * it (y.a.a). Each member hands on to the real Timber.
 */
package y.a;

public final class a {
    private a() {
    }

    /** Timber.d */
    public static void a(String message, Object... args) {
        timber.log.Timber.d(message, args);
    }

    /** Timber.d with a throwable */
    public static void b(Throwable t) {
        timber.log.Timber.d(t);
    }

    /** Timber.e */
    public static void c(String message, Object... args) {
        timber.log.Timber.e(message, args);
    }

    /** Timber.e with a throwable */
    public static void d(Throwable t) {
        timber.log.Timber.e(t);
    }

    /** Timber.i */
    public static void i(String message, Object... args) {
        timber.log.Timber.i(message, args);
    }
}
