// Stand-in for the engine's native omi::android::OmiWebViewAndroid (the natives of
// OmiWebViewAndroid): it creates the view's WebContents on the view's window, keeps the page
// zoom, and hands URLs back unchanged where the engine would fix them up. It takes no key before
// the page (pre-handling).
package com.norsavex.core.sdk;

import org.chromium.content_public.browser.WebContents;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.norsavex.core.sdk.OmiWebViewAndroid", isInAndroidSdk = false)
public class ShadowOmiWebViewAndroid {
    /** webContentsDelegatePtr is the handle of the window the view is created on. */
    @Implementation
    protected static WebContents nativeCreateWebContents(OmiWebViewAndroid webView,
            long initialWebContentsRawPtr, long jsObjectNamesRawPtr, long webContentsDelegatePtr,
            int width, int height) {
        return new EngineWebContents(webView, ShadowOmiWebWindowAndroid.window(webContentsDelegatePtr));
    }

    @Implementation
    protected static void nativeCreateOmiWebViewAndroid(OmiWebViewAndroid webView,
            long webContentsDelegatePtr, WebContents webContents) {
        ((EngineWebContents) webContents).attach(webView,
                ShadowOmiWebWindowAndroid.window(webContentsDelegatePtr));
    }

    /** The clone keeps the back/forward list unless the page URL is reset. */
    @Implementation
    protected static WebContents nativeCloneAndDiscardWebContents(OmiWebViewAndroid webView,
            WebContents webContents, boolean resetPageUrl) {
        return ((EngineWebContents) webContents).cloneFor(webView, !resetPageUrl);
    }

    @Implementation
    protected static String nativeFixupUrl(String url, String desiredTld) {
        return url;
    }

    @Implementation
    protected static boolean nativePreHandleKeyEvent(WebContents webContents, android.view.KeyEvent keyEvent,
            int action, int modifiers, long timeStampMs, int keyCode, int scanCode, boolean isSystemKey,
            int unicodeChar, boolean isEditingText) {
        return false;
    }

    @Implementation
    protected static int nativeGetMouseWheelMinimumGranularity(WebContents webContents) {
        return 1;
    }

    @Implementation
    protected static void nativeSetPageZoom(WebContents webContents, double factor) {
        ((EngineWebContents) webContents).pageZoom = factor;
    }

    @Implementation
    protected static double nativeGetPageZoom(WebContents webContents) {
        return ((EngineWebContents) webContents).pageZoom;
    }
}
