// Stand-in for the nordpol NFC library (not served): told when an NFC tag is discovered.
package nordpol.android;

import android.nfc.Tag;

public interface OnDiscoveredTagListener {
    void tagDiscovered(Tag tag);
}
