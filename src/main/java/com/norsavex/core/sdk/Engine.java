/*
 * Interface for a browser engine that covers initialization reported through a callback, disposal,
 * user agent and token URL queries, an Sdid request answered through a ResultReceiver, client
 * registration, and clearing a browser context by id.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public interface Engine {
    void initialize(Context context, Browser.InitializationCallback callback);
    void dispose();

    String getDefaultUserAgent();

    boolean isInitialized();

    void requestSdid(ResultReceiver callback);

    void setBrowserClient(BrowserClient client);

    String getJsonWebTokenUrl();

    void clearBrowserContext(String browserContextId);
}
