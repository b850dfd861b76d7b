// Stand-in for the nordpol NFC library (not served): an ISO 7816 card on an NFC tag (IsoDep).
package nordpol.android;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public final class AndroidCard {

    private final IsoDep isoDep;

    private AndroidCard(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    public static AndroidCard get(Tag tag) throws IOException {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            throw new IOException("The tag is not an ISO 7816 card");
        }
        isoDep.connect();
        return new AndroidCard(isoDep);
    }

    public byte[] transceive(byte[] command) throws IOException {
        return isoDep.transceive(command);
    }

    public void close() throws IOException {
        isoDep.close();
    }
}
