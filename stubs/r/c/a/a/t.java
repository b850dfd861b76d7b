/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package r.c.a.a;

/** Key(matchingKey, bucketingKey). */
public class t {
    private final String matchingKey;

    private t(String matchingKey) {
        this.matchingKey = matchingKey;
    }

    public static t a(String matchingKey, String bucketingKey) {
        return new t(matchingKey);
    }
}
