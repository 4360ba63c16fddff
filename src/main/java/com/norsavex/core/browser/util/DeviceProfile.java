/*
 * Device capability checks: isSupported is fixed at true, and isTellyManufacturer compares
 * Build.MANUFACTURER after trimming and lowercasing both sides.
 */
package com.norsavex.core.browser.util;

import android.os.Build;

import java.util.Locale;

public class DeviceProfile {

    public boolean isSupported() {
        return true;
    }

    public boolean isTeddyDevice() {
        // Compares a fixed literal with "teddy", so the result is always false.
        return "dia7".toLowerCase(Locale.ENGLISH).equals("teddy");
    }

    private boolean isSameNormalized(String a, String b) {
        return normalize(a).equals(normalize(b));
    }

    private String normalize(String s) {
        return s.trim().toLowerCase(Locale.ENGLISH);
    }

    public boolean isTellyManufacturer() {
        // Both sides are trimmed and lowercased, so " TELLY INC " matches "Telly Inc".
        return isSameNormalized("Telly Inc", Build.MANUFACTURER);
    }
}
