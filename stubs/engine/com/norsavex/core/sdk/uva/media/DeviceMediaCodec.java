// Stand-in for the device's codecs (MediaCodec's native side, over Robolectric's own shadow) where
// Robolectric drops secure input: an encrypted input buffer is decoded as plain input of its
// subsamples' size when the codec's MediaCrypto session has the sample's key usable (the CDM
// stand-in answers through ShadowMediaCrypto); otherwise it fails with ERROR_NO_KEY, as a device does.
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodec;
import android.media.MediaCrypto;

import com.norsavex.core.sdk.uva.drm.ShadowMediaCrypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {
    @RealObject
    private MediaCodec codec;

    @Implementation
    protected void native_queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info,
            long presentationTimeUs, int flags) {
        MediaCrypto crypto = ReflectionHelpers.getField(codec, "mCrypto");
        if (crypto == null || !Shadow.<ShadowMediaCrypto>extract(crypto).isKeyUsable(info.key)) {
            throw new MediaCodec.CryptoException(MediaCodec.CryptoException.ERROR_NO_KEY, "No usable key for the sample");
        }
        int size = 0;
        for (int i = 0; i < info.numSubSamples; i++) {
            size += info.numBytesOfClearData[i] + info.numBytesOfEncryptedData[i];
        }
        native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }
}
