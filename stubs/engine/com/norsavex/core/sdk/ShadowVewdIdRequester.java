// Stand-in for the engine's native side of VewdIdRequester (libomi's id bridge). Each request is
// answered later on the UI thread through handleIdResponse with fixed ids.
package com.norsavex.core.sdk;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Each id request posts handleIdResponse with SDID and DAID to the main looper, so the answer
 * arrives only after that looper runs its queue.
 */
@Implements(className = "com.norsavex.core.sdk.VewdIdRequester", isInAndroidSdk = false)
public class ShadowVewdIdRequester {
    public static final String SDID = "sdid-0001";
    public static final String DAID = "daid-0001";
    public static final String JSON_WEB_TOKEN_URL = "http://127.0.0.1/jwt";

    @RealObject
    private Object realObject;

    @Implementation
    protected long nativeInit() {
        return 1;
    }

    @Implementation
    protected String nativeGetJsonWebTokenUrl(long nativeVewdCdmBridge) {
        return JSON_WEB_TOKEN_URL;
    }

    @Implementation
    protected void nativeRequestId(long nativeVewdCdmBridge) {
        new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(
                realObject, "handleIdResponse",
                ClassParameter.from(String.class, SDID), ClassParameter.from(String.class, DAID)));
    }
}
