/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package r.c.a.a;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.c;

/** SplitClient. */
public class i {
    private boolean destroyed;

    /** destroy */
    public void a() {
        destroyed = true;
    }

    /** isReady */
    public boolean b() {
        return !destroyed;
    }

    /** on(event, task): the client is ready at once, so SDK_READY runs the task now. */
    public void c(SplitEvent event, c task) {
        if (event == SplitEvent.SDK_READY && b()) {
            task.b(this);
        }
    }

    /** getTreatment: every flag is at its default. */
    public String getTreatment(String split) {
        return "control";
    }
}
