/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package r.c.a.a;

/** SplitClientConfig. */
public class j {
    /** builder() */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        /** featuresRefreshRate */
        public Builder c(int seconds) {
            return this;
        }

        /** ready timeout */
        public Builder b(int millis) {
            return this;
        }

        /** connection timeout */
        public Builder d(int millis) {
            return this;
        }

        /** build */
        public j a() {
            return new j();
        }
    }
}
