// Stand-in for the engine's native omi::android::WebViewHost (the natives of WebViewHost): a
// handle, and the host is remembered on its window so that the view created next reports its
// navigations to it.
package com.norsavex.core.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.WebViewHost", isInAndroidSdk = false)
public class ShadowWebViewHost {
    private static long nextHandle = 0x2000;

    @Implementation
    protected static long nativeInit(WebViewHost webViewHost, long nativeWebWindow) {
        ShadowOmiWebWindowAndroid.window(nativeWebWindow).pendingHost = webViewHost;
        return nextHandle++;
    }
}
