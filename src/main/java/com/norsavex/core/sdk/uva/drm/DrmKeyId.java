package com.norsavex.core.sdk.uva.drm;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.util.Arrays;

/**
 * A key id as a map key: equal when the bytes are equal.
 */
final class DrmKeyId {
    private final byte[] keyId;

    DrmKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public byte[] array() {
        return keyId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DrmKeyId && Arrays.equals(keyId, ((DrmKeyId) other).keyId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyId);
    }

    @Override
    public String toString() {
        return StringUtils.byteArrayToHexString(keyId);
    }
}
