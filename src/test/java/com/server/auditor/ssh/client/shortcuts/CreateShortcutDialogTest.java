/*
 * Builds a four-key shortcut in the create-shortcut dialog, opened from the main screen with
 * Ctrl+N, and checks what is saved. On the way it checks the dialog's rules: a gated key sends the
 * user to onboarding, a repeated key is refused with a toast, and saving fewer than four keys is
 * refused. It also checks that backspace clears the selected slot. After a valid save, the new row
 * sorts before the seeded one, the shared view model reports the creation, and the dialog removes
 * itself.
 */
package com.server.auditor.ssh.client.shortcuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateShortcutDialogTest {

    /**
     * The grid only has child views for positions on screen, so the search scrolls four positions
     * at a time and idles to lay out the new children. It clicks the first visible TextView whose
     * text matches. If no pass finds the label, the test fails with the key's name.
     */
    private static void tapKey(RecyclerView keys, String key) {
        for (int position = 0; position < keys.getAdapter().getItemCount(); position += 4) {
            keys.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < keys.getChildCount(); i++) {
                View child = keys.getChildAt(i);
                if (child instanceof TextView && key.contentEquals(((TextView) child).getText())) {
                    child.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    /**
     * Walks one user session through the dialog, from the key press that opens it to the saved
     * row.
     */
    @Test
    public void fourPickedKeysAreSavedAsANewShortcutFirstInOrder() {
        // One shortcut already exists with order 50; the new one must be placed before it.
        SAFactory.getInstance().getShortcutsTrainDBAdapter().add(new ShortcutsTrainDBModel(new String[]{"a", "b", "c", "d"}, 50.0));
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        AppCompatActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Ctrl+N on the main screen opens the dialog.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N, 0, KeyEvent.META_CTRL_ON));
        ShadowLooper.idleMainLooper();
        // The dialog is added into the content view rather than shown as a separate window, so it
        // is found by container id.
        CreateShortcutDialog dialog = (CreateShortcutDialog) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        View view = dialog.requireView();
        RecyclerView keys = view.findViewById(R.id.grid_view_keys);

        // Tapping F9 starts OnboardingActivity instead of filling a slot; the saved keys below
        // never include F9.
        tapKey(keys, "F9");
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), upgrade.getComponent().getClassName());

        // The second Esc is refused with a toast and takes no slot.
        tapKey(keys, "Esc");
        tapKey(keys, "Esc");
        assertEquals("This key is already in the shortcut", ShadowToast.getTextOfLatestToast());
        tapKey(keys, "Tab");
        tapKey(keys, "Ctrl");
        // Saving with only three keys shows a toast and writes nothing, so the table still holds
        // just the seeded row.
        view.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("A shortcut needs four keys", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SAFactory.getInstance().getShortcutsTrainDBAdapter().getItemListWhichNotDeleted().size());
        // The third slot holds the last key tapped and is selected.
        assertEquals("Ctrl", ((TextView) view.findViewById(R.id.key_edit3)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.key_edit3)).isSelected());

        // Backspace clears the selected slot, so Alt takes the third place and Up fills the
        // fourth.
        view.findViewById(R.id.key_backspace).performClick();
        assertFalse(((TextView) view.findViewById(R.id.key_edit3)).isSelected());
        tapKey(keys, "Alt");
        tapKey(keys, "Up");
        view.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        List<ShortcutsTrainDBModel> rows = SAFactory.getInstance().getShortcutsTrainDBAdapter().getItemListWhichNotDeleted();
        assertEquals(2, rows.size());
        // The new row is found by its lower order. With the seeded row at 50, it is expected at
        // -50, below it.
        ShortcutsTrainDBModel created = rows.get(0).getOrder() < rows.get(1).getOrder() ? rows.get(0) : rows.get(1);
        assertArrayEquals(new String[]{"Esc", "Tab", "Alt", "Up"}, created.getCommands());
        assertEquals(-50.0, created.getOrder(), 0.0);
        // The shared view model's flag tells the main screen a shortcut was created, and the
        // dialog has removed itself after saving.
        assertEquals(Boolean.TRUE, new ViewModelProvider(activity).get(CreateShortcutsViewModel.class).getShortcutsCreate().getValue());
        assertFalse(dialog.isAdded());
    }
}
