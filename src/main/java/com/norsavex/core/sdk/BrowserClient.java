/*
 * Receives a UI-thread call from Browser when the browser service process is gone.
 */
package com.norsavex.core.sdk;

public interface BrowserClient {
    void onBrowserProcessGone();
}
