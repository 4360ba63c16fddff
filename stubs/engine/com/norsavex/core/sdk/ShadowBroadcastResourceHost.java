// Stand-in for the engine's native side of BroadcastResourceHost (libomi's tuner arbitration).
// Each resource id is one tuner, held by at most one registered host. A host that needs its first
// registered id gets it on the UI thread when it is free, or waits for it; a host that forces a
// request for an id another host holds makes the engine ask the holder to release it, and gets it
// once the holder reports the release completed (each completion is counted).
package com.norsavex.core.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.BroadcastResourceHost", isInAndroidSdk = false)
public class ShadowBroadcastResourceHost extends ShadowBinder {
    private static final Map<Integer, ShadowBroadcastResourceHost> holders = new HashMap<>();
    private static final Map<Integer, ShadowBroadcastResourceHost> waiting = new HashMap<>();
    private static int releasesCompleted;

    @RealObject
    private Object realObject;
    private int[] resourceIds;

    @Resetter
    public static void reset() {
        holders.clear();
        waiting.clear();
        releasesCompleted = 0;
    }

    /** How many release requests the holders have reported completed. */
    public static int releasesCompleted() {
        return releasesCompleted;
    }

    @Implementation
    protected static long nativeInit(BroadcastResourceHost thiz) {
        return 1;
    }

    @Implementation
    protected void nativeDispose(long handle) {
        nativeUnregister(handle);
    }

    @Implementation
    protected void nativeRegister(long handle, int resourceOwnership, int[] resourceIds) {
        this.resourceIds = resourceIds;
    }

    @Implementation
    protected void nativeUnregister(long handle) {
        release();
        resourceIds = null;
    }

    @Implementation
    protected void nativeSetResourceNeeded(long handle) {
        request(false);
    }

    @Implementation
    protected void nativeForceRequestBroadcastResource(long handle) {
        request(true);
    }

    @Implementation
    protected void nativeSetResourceNotNeeded(long handle) {
        release();
    }

    @Implementation
    protected void nativeResourceReleaseCompleted(long handle) {
        releasesCompleted++;
        release();
    }

    private void request(boolean force) {
        if (resourceIds == null || resourceIds.length == 0) {
            return;
        }
        int resourceId = resourceIds[0];
        ShadowBroadcastResourceHost holder = holders.get(resourceId);
        if (holder == null) {
            grant(resourceId);
        } else if (holder != this && (force || !waiting.containsKey(resourceId))) {
            waiting.put(resourceId, this);
            if (force) {
                holder.post("onResourceReleaseRequested");
            }
        }
    }

    /** Frees what this host holds, handing each id to the host waiting for it, and stops waiting. */
    private void release() {
        waiting.values().removeIf(host -> host == this);
        for (Integer resourceId : new ArrayList<>(holders.keySet())) {
            if (holders.get(resourceId) == this) {
                holders.remove(resourceId);
                ShadowBroadcastResourceHost next = waiting.remove(resourceId);
                if (next != null) {
                    next.grant(resourceId);
                }
            }
        }
    }

    private void grant(int resourceId) {
        holders.put(resourceId, this);
        post("onResourceGranted", ClassParameter.from(int.class, resourceId));
    }

    private void post(String method, ClassParameter<?>... args) {
        new Handler(Looper.getMainLooper()).post(
                () -> ReflectionHelpers.callInstanceMethod(realObject, method, args));
    }
}
