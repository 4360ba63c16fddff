// Stand-in for the engine's native omi::android::CompositorController (the natives of
// CompositorController): a handle; it composites nothing.
package com.norsavex.core.sdk;

import org.chromium.ui.base.WindowAndroid;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.CompositorController", isInAndroidSdk = false)
public class ShadowCompositorController {
    private static long nextHandle = 0x3000;

    @Implementation
    protected long nativeInit(WindowAndroid windowAndroid) {
        return nextHandle++;
    }
}
