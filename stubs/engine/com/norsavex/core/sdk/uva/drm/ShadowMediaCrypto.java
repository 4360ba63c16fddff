// Stand-in for MediaCrypto's native side, the CDM's crypto session for the codecs: a key system the
// CDM stand-in (ShadowMediaDrm) supports, over a session that is open on it. A codec asks it whether
// a key is usable in that session, which the CDM answers from the keys its key responses gave.
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaCrypto.class)
public class ShadowMediaCrypto {
    private UUID system;
    private byte[] sessionId;

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid) {
        return ShadowMediaDrm.isCryptoSchemeSupportedNative(uuid, null, 0);
    }

    @Implementation
    protected void native_setup(byte[] uuid, byte[] sessionId) throws MediaCryptoException {
        system = ShadowMediaDrm.uuid(uuid);
        setMediaDrmSession(sessionId);
    }

    @Implementation
    protected void setMediaDrmSession(byte[] sessionId) throws MediaCryptoException {
        if (!ShadowMediaDrm.hasSession(system, sessionId)) {
            throw new MediaCryptoException("No open session " + ShadowMediaDrm.hex(sessionId));
        }
        this.sessionId = sessionId;
    }

    public boolean isKeyUsable(byte[] keyId) {
        return ShadowMediaDrm.isKeyUsable(system, sessionId, keyId);
    }
}
