// Stand-in for Chromium's generated org.chromium.device.mojom.NdefErrorType (engine Java API, not
// served by a registry), under the members the code writes: c = validate, b = toKnownValue. The
// values are NOT_ALLOWED 0 to IO_ERROR 6.
package org.chromium.device.mojom;

import unnamed.DeserializationException;

public final class NdefErrorType {
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 6;

    private NdefErrorType() {}

    public static void c(int value) {
        if (value < MIN_VALUE || value > MAX_VALUE) throw new DeserializationException("Invalid enum value.");
    }

    public static int b(int value) {
        return value;
    }
}
