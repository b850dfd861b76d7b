/*
 * Checks that the snippet picker lists stored snippets and passes a tapped one to its selection
 * listener. Two snippets are posted through the snippet api adapter, and the fragment is attached
 * to a bare FragmentActivity. The main looper is idled so the list gets its data, and the
 * RecyclerView is then measured and laid out by hand so that it creates row views that can be
 * clicked.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The editors' snippet picker lists the stored snippets and hands a tapped one on. */
@RunWith(RobolectricTestRunner.class)
public class SnippetSelectFragmentTest {

    @Test
    public void tappedSnippetGoesToTheSelectionListener() {
        SAFactory.getInstance().getSnippetApiAdapter().postItem(new SnippetDBModel("uptime", "uptime"));
        SAFactory.getInstance().getSnippetApiAdapter().postItem(new SnippetDBModel("deploy", "./deploy.sh"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnippetSelectFragment picker = new SnippetSelectFragment();
        // A one-element array holds the picked item, because a Java lambda can only capture
        // effectively final locals.
        SnippetItem[] picked = {null};
        picker.setSelectionListener(item -> picked[0] = item);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // Runs the work posted to the main looper while the fragment starts, so the list is filled
        // before layout.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) picker.requireView();
        // A RecyclerView creates child rows only during layout, so without this measure and layout
        // getChildCount would be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // The second child is the deploy snippet, as the expression checked below shows.
        list.getChildAt(1).performClick();
        assertEquals("./deploy.sh", picked[0].getExpression());
    }
}
