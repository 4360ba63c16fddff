/*
 * Wraps an android.media.MediaCrypto and forwards release, secure-decoder queries and DRM session
 * changes, each inside a TraceEvent block. It also exposes the raw object to package code such as
 * MediaCodecBridge.configure.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;

import org.chromium.base.TraceEvent;

public class MediaCryptoBridge {
    private MediaCrypto crypto;
    private final Logger logger;


    MediaCryptoBridge(MediaCrypto crypto, String parentId) {
        this.crypto = crypto;
        this.logger = Logger.make(getClass().getSimpleName(), parentId);
    }


    /**
     * Package-private, so only code in this package can hand the raw MediaCrypto to the platform.
     */
    MediaCrypto getCrypto() {
        return crypto;
    }


    public void release() {
        logger.d("MediaCrypto.release()");
        try (TraceEvent event = TraceEvent.e("MediaCrypto.release")) {
            crypto.release();
        }
    }


    public boolean requiresSecureDecoderComponent(String mime) {
        logger.d("MediaCrypto.requiresSecureDecoderComponent(%s)", mime);
        try (TraceEvent event = TraceEvent.e("MediaCrypto.requiresSecureDecoderComponent")) {
            return crypto.requiresSecureDecoderComponent(mime);
        }
    }


    public void setMediaDrmSession(byte[] sessionId) throws MediaCryptoException {
        logger.d("MediaCrypto.setMediaDrmSession()");
        try (TraceEvent event = TraceEvent.e("MediaCrypto.setMediaDrmSession")) {
            // A MediaCryptoException from the platform passes through to the caller unchanged.
            crypto.setMediaDrmSession(sessionId);
        }
    }
}
