/*
 * Checks that the keychain section's new identity button shows IdentityDetailsFragment in the
 * drawer's content frame rather than starting another screen.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ui.identities.IdentityDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keychain section's new identity button opens the identity editor, empty. */
@RunWith(RobolectricTestRunner.class)
public class KeychainSectionTest {

    @Test
    public void newIdentityOpensAnEmptyIdentityEditor() {
        KeychainSection keychain = new KeychainSection();
        // A null intent means no activity was started: the editor is shown in place, as a
        // fragment.
        assertNull(keychain.tap(R.id.new_identity_floating_mini_button));
        Fragment editor = keychain.drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(editor instanceof IdentityDetailsFragment);
        // No arguments means no identity was handed over, so the editor starts empty.
        assertNull(editor.getArguments());
    }
}
