/*
 * Builds a one-message alert dialog from nfc_enabled_hint with an OK button whose null listener
 * only dismisses it. It reads requireContext, so it must be created while attached.
 */
package com.server.auditor.ssh.client.nfc;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.server.auditor.ssh.client.R;

/** Tells how to read a YubiKey over NFC in the adapter's present state. */
public class NfcEnabledDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.nfc_enabled_hint)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
