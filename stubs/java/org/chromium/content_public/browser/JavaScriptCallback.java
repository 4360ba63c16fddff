// Stand-in for Chromium's org.chromium.content_public.browser.JavaScriptCallback (engine Java API,
// not served by a registry).
package org.chromium.content_public.browser;

public interface JavaScriptCallback {
    void handleJavaScriptResult(String jsonResult);
}
