/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package r.c.a.a;

import android.content.Context;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.TimeoutException;

/** SplitFactoryBuilder.build(...), returning the factory; c() is factory.client(). */
public class m {
    private final i client = new i();

    public static m a(String apiKey, t key, j config, Context context)
            throws IOException, InterruptedException, TimeoutException, URISyntaxException {
        return new m();
    }

    public i c() {
        return client;
    }
}
