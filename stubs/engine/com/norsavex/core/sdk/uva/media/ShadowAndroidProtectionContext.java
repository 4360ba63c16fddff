// Stand-in for the engine's native protection context (uvabackend::media), the pipeline's link to
// the DRM of its media keys. The engine hands the pipeline the DRM's native pointer as the context;
// each native call here forwards to that DrmBackend, and the session-ready callback is registered
// with the DRM peer stand-in (ShadowDrmBackend), which calls onDrmSessionReady.
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCrypto;

import com.norsavex.core.sdk.uva.drm.ShadowDrmBackend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidProtectionContext", isInAndroidSdk = false)
public class ShadowAndroidProtectionContext {
    @RealObject private Object context;

    @Implementation
    protected MediaCrypto nativeCreateMediaCrypto(long nativeContext, byte[] keyID) {
        return ShadowDrmBackend.jni(ShadowDrmBackend.backend(nativeContext), "createMediaCrypto", (Object) keyID);
    }

    @Implementation
    protected boolean nativeIsSecureVideoDecoderRequired(long nativeContext) {
        // With the robustness the page asked for when it created the media keys.
        return ShadowDrmBackend.jni(ShadowDrmBackend.backend(nativeContext).getClass(), "isSecureVideoDecoderRequired",
                ShadowDrmBackend.drmId(nativeContext), ShadowDrmBackend.robustness(nativeContext));
    }

    @Implementation
    protected boolean nativeCanUpdateDrmSession(long nativeContext) {
        return ShadowDrmBackend.jni(ShadowDrmBackend.backend(nativeContext), "canUpdateDrmSession");
    }

    @Implementation
    protected byte[] nativeFindDrmSessionIDByKeyID(long nativeContext, byte[] keyID) {
        return ShadowDrmBackend.jni(ShadowDrmBackend.backend(nativeContext), "findDrmSessionIDByKeyID", (Object) keyID);
    }

    @Implementation
    protected long nativeGetId(long nativeContext) {
        return nativeContext;
    }

    @Implementation
    protected void nativeSetDrmSessionCallback(long nativeContext) {
        ShadowDrmBackend.addReadyListener(nativeContext, context);
    }

    @Implementation
    protected void nativeReleaseDrmSessionCallback(long nativeContext) {
        ShadowDrmBackend.removeReadyListener(nativeContext, context);
    }
}
