// Stand-in for Chromium's org.chromium.device.nfc.NfcBlocklist (engine Java API, not served by a
// registry), under the name the code writes: a() = getInstance, b(Tag) = isTagBlocked. No
// blocklist is configured here, so no tag is blocked.
package unnamed;

import android.nfc.Tag;

public class R1 {
    private static final R1 sInstance = new R1();

    public static R1 a() {
        return sInstance;
    }

    public boolean b(Tag tag) {
        return false;
    }
}
