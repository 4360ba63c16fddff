package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodecInfo;

/**
 * Static wrapper that forwards directly to MediaCodecInfo.isVendor, adding no logic.
 */
public abstract class VendorCodecs {

    /**
     * @return <code>true</code> if this codec is provided by the Android platform vendor
     * directly, and <code>false</code> otherwise (e.g., if this codec is a standard Android codec).
     */
    public static boolean isVendor(MediaCodecInfo info) {
        return info.isVendor();
    }
}
