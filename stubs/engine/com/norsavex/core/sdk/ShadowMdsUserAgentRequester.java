// Stand-in for the engine's native side of MdsUserAgentRequester (the engine's MDS user agent
// lookup). It answers later on the UI thread with result code 0 and, under "result", the stand-in's
// user agent for each browser version asked, in the order asked.
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.MdsUserAgentRequester", isInAndroidSdk = false)
public class ShadowMdsUserAgentRequester {
    @Implementation
    protected static void nativeRequestMdsUserAgent(String key, int[] params, ResultReceiver receiver) {
        String[] agents = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            agents[i] = ShadowBrowserHost.USER_AGENT.replace(
                    "Chrome/" + ShadowBrowserHost.ENGINE_VERSION, "Chrome/" + params[i] + ".0.0.0");
        }
        Bundle data = new Bundle();
        data.putStringArray("result", agents);
        new Handler(Looper.getMainLooper()).post(() -> receiver.send(0, data));
    }
}
