package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodecInfo;

/**
 * Static wrapper that forwards directly to MediaCodecInfo.isHardwareAccelerated.
 */
public abstract class HardwareCodecs {

    /**
     * @return <code>true</code> if hardware is used for video encoding or decoding.
     */
    public static boolean isHardwareAccelerated(MediaCodecInfo info) {
        return info.isHardwareAccelerated();
    }
}
