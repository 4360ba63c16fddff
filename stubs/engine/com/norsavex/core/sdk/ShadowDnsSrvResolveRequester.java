// Stand-in for the engine's native side of DnsSrvResolveRequester (the engine's DNS SRV resolver).
// The host has no resolver to ask: every request fails at once with result code 1 and no records.
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.DnsSrvResolveRequester", isInAndroidSdk = false)
public class ShadowDnsSrvResolveRequester {
    @Implementation
    protected static void nativeResolveDnsSrvRecord(String serviceName, String domainName,
            ResultReceiver callback) {
        callback.send(1, new Bundle());
    }
}
