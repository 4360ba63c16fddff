// Stand-in for the native side of AndroidSample (a demuxed sample of the UVA media engine): it
// answers from the sample EngineMedia holds under the handle; release drops it. Samples are clear
// (no CryptoInfo).
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidSample", isInAndroidSdk = false)
public class ShadowAndroidSample {
    private static EngineMedia.SampleData sample(long nativePointer) {
        synchronized (EngineMedia.class) {
            return EngineMedia.sSamples.get(nativePointer);
        }
    }

    @Implementation
    protected ByteBuffer nativeGetData(long nativePointer) {
        return sample(nativePointer).data.duplicate();
    }

    @Implementation
    protected int nativeGetDataSize(long nativePointer) {
        return sample(nativePointer).data.limit();
    }

    @Implementation
    protected int nativeGetKind(long nativePointer) {
        return sample(nativePointer).kind;
    }

    @Implementation
    protected long nativeGetPresentationTime(long nativePointer) {
        return sample(nativePointer).ptsUs;
    }

    @Implementation
    protected long nativeGetDuration(long nativePointer) {
        return sample(nativePointer).durationUs;
    }

    @Implementation
    protected MediaCodec.CryptoInfo nativeGetCryptoInfo(long nativePointer) {
        return null;
    }

    @Implementation
    protected static void nativeRelease(long nativePointer) {
        synchronized (EngineMedia.class) {
            EngineMedia.sSamples.remove(nativePointer);
        }
    }
}
