// Stand-in for Chromium's org.chromium.device.nfc.NdefMessageUtils (engine Java API, not served by
// a registry), under the name the code writes: r() = the empty NDEF message.
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class Z0_2 {
    public static NdefMessage r() {
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null));
    }
}
