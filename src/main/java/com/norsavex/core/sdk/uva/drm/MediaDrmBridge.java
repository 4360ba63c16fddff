/*
 * Wraps a static MediaDrm call so that any exception it throws becomes a checked MediaDrmException
 * whose message names the failed function.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaDrm;

import java.util.UUID;

public class MediaDrmBridge {
    private static String formatFailureMessage(String function) {
        return String.format("MediaDrm.%s() failed.", function);
    }

    private static void throwMediaDrmFailure(String function, Exception e) throws MediaDrmException {
        throw new MediaDrmException(formatFailureMessage(function), e);
    }

    public static boolean isCryptoSchemeSupported(UUID systemId, String mime, int securityLevel) throws MediaDrmException {
        try {
            return MediaDrm.isCryptoSchemeSupported(systemId, mime, securityLevel);
        } catch (Exception e) {
            throwMediaDrmFailure("isCryptoSchemeSupported(UUID, String, int)", e);
            // Unreachable because throwMediaDrmFailure always throws, but Java still requires a
            // return on this path.
            return false;
        }
    }
}
