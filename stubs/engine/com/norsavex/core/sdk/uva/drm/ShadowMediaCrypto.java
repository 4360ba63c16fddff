// Stand-in for MediaCrypto's native side, the CDM's crypto session for the codecs: a key system the
// CDM stand-in (ShadowMediaDrm) supports, over a session that is open on it.
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaCrypto.class)
public class ShadowMediaCrypto {
    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid) {
        return ShadowMediaDrm.isCryptoSchemeSupportedNative(uuid, null, 0);
    }

    @Implementation
    protected void native_setup(byte[] uuid, byte[] sessionId) throws MediaCryptoException {
        if (!ShadowMediaDrm.hasSession(ShadowMediaDrm.uuid(uuid), sessionId)) {
            throw new MediaCryptoException("No open session " + ShadowMediaDrm.hex(sessionId));
        }
    }
}
