/*
 * Robolectric test of findAndFixCycles on a chain of groups. The group helper saves a group with
 * its parent through the group API adapter and reads it back by local id. The fix helper calls
 * findAndFixCycles, which reports completion through a callback, and keeps idling the main looper
 * until that callback sets a flag or ten seconds pass. The test then reloads the other groups to
 * see which parent ids were rewritten.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FindAndFixCyclesTest {
    private GroupDBAdapter groups;

    @Before
    public void setUp() {
        // The Application (TermiusApplication.onCreate) has set up SAFactory.
        groups = SAFactory.getInstance().getGroupDBAdapter();
    }

    private GroupDBModel group(String title, Long parentId) {
        GroupDBModel group = new GroupDBModel(title);
        group.setParentGroupId(parentId);
        SAFactory.getInstance().getGroupApiAdapter().postItem(group);
        // Returns the stored copy read back by local id, not the object that was posted.
        return groups.getItemByLocalId(group.getIdInDatabase());
    }

    private void fix(GroupDBModel group) throws InterruptedException {
        // A one-element array lets the lambda set a flag that the enclosing method can read.
        boolean[] done = {false};
        GroupManagerAsyncWrapperKt.findAndFixCycles(groups, group, () -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Idling the main looper lets anything posted to it run, including the completion
            // callback; the short sleep leaves time for work on other threads.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Fails if the callback never ran within ten seconds.
        assertTrue(done[0]);
    }

    @Test
    public void movingAGroupUnderItsOwnDescendantLiftsItsChildrenFirst() throws Exception {
        GroupDBModel top = group("top", null);
        GroupDBModel a = group("a", top.getIdInDatabase());
        GroupDBModel b = group("b", a.getIdInDatabase());
        GroupDBModel c = group("c", b.getIdInDatabase());

        // The chain is top > a > b > c. Making c the parent of a would close the loop a → c → b →
        // a.
        a.setParentGroupDBModel(c);
        fix(a);

        // After the fix, a keeps c as its parent, while its former child b is lifted to a's old
        // parent, top, which breaks the loop; c stays under b.
        assertEquals(Long.valueOf(c.getIdInDatabase()), a.getParentGroupId());
        assertEquals(Long.valueOf(top.getIdInDatabase()), groups.getItemByLocalId(b.getIdInDatabase()).getParentGroupId());
        assertEquals(Long.valueOf(b.getIdInDatabase()), groups.getItemByLocalId(c.getIdInDatabase()).getParentGroupId());

        GroupDBModel other = group("other", null);
        GroupDBModel child = group("child", other.getIdInDatabase());
        // A move that closes no loop: other goes under top and keeps its child, and top stays a
        // root with a null parent.
        other.setParentGroupDBModel(top);
        fix(other);
        assertEquals(Long.valueOf(top.getIdInDatabase()), other.getParentGroupId());
        assertEquals(Long.valueOf(other.getIdInDatabase()), groups.getItemByLocalId(child.getIdInDatabase()).getParentGroupId());
        assertNull(groups.getItemByLocalId(top.getIdInDatabase()).getParentGroupId());
    }
}
