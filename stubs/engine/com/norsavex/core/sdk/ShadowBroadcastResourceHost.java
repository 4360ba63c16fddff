// Stand-in for the engine's native side of BroadcastResourceHost (libomi's tuner arbitration).
// There is one tuner and no other user of it: a registered host that says it needs the resource
// is granted its first resource id at once, on the UI thread.
package com.norsavex.core.sdk;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.BroadcastResourceHost", isInAndroidSdk = false)
public class ShadowBroadcastResourceHost extends ShadowBinder {
    @RealObject
    private Object realObject;
    private int[] resourceIds;

    @Implementation
    protected static long nativeInit(BroadcastResourceHost thiz) {
        return 1;
    }

    @Implementation
    protected void nativeDispose(long handle) {
        resourceIds = null;
    }

    @Implementation
    protected void nativeRegister(long handle, int resourceOwnership, int[] resourceIds) {
        this.resourceIds = resourceIds;
    }

    @Implementation
    protected void nativeUnregister(long handle) {
        resourceIds = null;
    }

    @Implementation
    protected void nativeSetResourceNeeded(long handle) {
        grant();
    }

    @Implementation
    protected void nativeForceRequestBroadcastResource(long handle) {
        grant();
    }

    @Implementation
    protected void nativeSetResourceNotNeeded(long handle) {
    }

    @Implementation
    protected void nativeResourceReleaseCompleted(long handle) {
    }

    private void grant() {
        if (resourceIds == null || resourceIds.length == 0) {
            return;
        }
        int resourceId = resourceIds[0];
        new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(
                realObject, "onResourceGranted", ClassParameter.from(int.class, resourceId)));
    }
}
