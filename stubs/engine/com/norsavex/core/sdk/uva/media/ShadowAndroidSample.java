// Stand-in for the native side of AndroidSample (a demuxed sample of the UVA media engine): it
// answers from the sample EngineMedia holds under the handle; release drops it. A sample of a track
// with a key id is CENC-encrypted: one subsample whose first bytes (NAL start code and header) are
// clear and the rest encrypted, with the sample's time as its IV; its CryptoInfo is built through
// AndroidSample.createCryptoInfo, as the engine builds it. Other samples are clear (no CryptoInfo).
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidSample", isInAndroidSdk = false)
public class ShadowAndroidSample {
    private static final int CLEAR_BYTES = 4;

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
        EngineMedia.SampleData sample = sample(nativePointer);
        if (sample.keyId == null) return null;
        int clear = Math.min(CLEAR_BYTES, sample.data.limit());
        return ReflectionHelpers.callStaticMethod(AndroidSample.class, "createCryptoInfo",
                ClassParameter.from(int.class, 1), ClassParameter.from(int[].class, new int[] {clear}),
                ClassParameter.from(int[].class, new int[] {sample.data.limit() - clear}),
                ClassParameter.from(byte[].class, sample.keyId),
                ClassParameter.from(byte[].class, ByteBuffer.allocate(16).putLong(sample.ptsUs).array()),
                ClassParameter.from(String.class, "Cenc"), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static void nativeRelease(long nativePointer) {
        synchronized (EngineMedia.class) {
            EngineMedia.sSamples.remove(nativePointer);
        }
    }
}
