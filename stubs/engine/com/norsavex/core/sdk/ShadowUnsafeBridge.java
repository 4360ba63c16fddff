// Stand-in for the engine's natives behind jni_zero's GEN_JNI (unnamed.UnsafeBridge) that the
// code reaches: the device agent's (device_agent::android) IdProviderProxy. The engine makes a
// proxy for its native object; told through freeSlotAlt (notifyListeners) that the agent's ids
// changed, it reads them from that proxy, as its listeners do, and keeps the ids it read last.
package com.norsavex.core.sdk;

import com.norsavex.core.sdk.id_provider_proxy.IdCollection;
import com.norsavex.core.sdk.id_provider_proxy.IdProviderProxy;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "unnamed.UnsafeBridge", isInAndroidSdk = false)
public class ShadowUnsafeBridge {
    private static final Map<Long, IdProviderProxy> proxies = new HashMap<>();
    private static final Map<Long, IdCollection> notifiedIds = new HashMap<>();

    @Resetter
    public static void reset() {
        proxies.clear();
        notifiedIds.clear();
    }

    /** The engine's device agent makes its proxy, as at start-up. */
    public static IdProviderProxy createIdProviderProxy(long nativePtr) {
        IdProviderProxy proxy = IdProviderProxy.create(nativePtr);
        proxies.put(nativePtr, proxy);
        return proxy;
    }

    /** The ids the engine read after it was last told of a change, or null if it was not told. */
    public static IdCollection notifiedIds(long nativePtr) {
        return notifiedIds.get(nativePtr);
    }

    @Implementation
    protected static void freeSlotAlt(long nativePtr) {
        notifiedIds.put(nativePtr, proxies.get(nativePtr).getIdCollection());
    }
}
