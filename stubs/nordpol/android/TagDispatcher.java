// Stand-in for the nordpol NFC library (not served): hands the tags the device's NFC adapter
// discovers to a listener, through Android's reader mode. Without an NFC adapter it reports
// NOT_AVAILABLE and no tag ever arrives.
package nordpol.android;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

public final class TagDispatcher {

    public enum NfcStatus { AVAILABLE_ENABLED, AVAILABLE_DISABLED, NOT_AVAILABLE }

    private final Activity activity;
    private final OnDiscoveredTagListener listener;

    private TagDispatcher(Activity activity, OnDiscoveredTagListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The flags of the real library (sounds, debounce, broadcom workaround...) change nothing here. */
    public static TagDispatcher get(Activity activity, OnDiscoveredTagListener listener, boolean handleUnavailable,
                                    boolean disableSounds, boolean dispatchOnUiThread, boolean broadcomWorkaround,
                                    boolean noReaderMode) {
        return new TagDispatcher(activity, listener);
    }

    public NfcStatus enableExclusiveNfc() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return NfcStatus.NOT_AVAILABLE;
        }
        if (!adapter.isEnabled()) {
            return NfcStatus.AVAILABLE_DISABLED;
        }
        adapter.enableReaderMode(activity, listener::tagDiscovered,
                NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B, null);
        return NfcStatus.AVAILABLE_ENABLED;
    }

    public boolean disableExclusiveNfc() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return false;
        }
        adapter.disableReaderMode(activity);
        return true;
    }

    /** Hands on a tag that arrived with the intent; returns whether there was one. */
    public boolean interceptIntent(Intent intent) {
        Tag tag = intent == null ? null : intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return false;
        }
        listener.tagDiscovered(tag);
        return true;
    }
}
