// Stand-in for the engine's native omi::android::OmiWebViewAndroid (the natives of
// OmiWebViewAndroid): it creates the view's WebContents on the view's window, keeps the page
// zoom, fixes up typed URLs (no scheme: http, as the engine's fix-up does) and passes cursor
// clicks to the page. It takes no key before the page (pre-handling).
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

    /**
     * Text with a scheme stays as it is; an absolute path becomes a file URL; other text gets
     * "http://", and a bare host the root path: "example.com/b" gives "http://example.com/b",
     * "cats" gives "http://cats/".
     * "host:8080" is a host and port, not a scheme.
     */
    @Implementation
    protected static String nativeFixupUrl(String url, String desiredTld) {
        String text = url.trim();
        if (text.isEmpty() || text.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:(?!\\d).*"))
            return text;
        if (text.startsWith("/"))
            return "file://" + text;
        String fixed = "http://" + text;
        return fixed.indexOf('/', "http://".length()) < 0 ? fixed + "/" : fixed;
    }

    /** The arguments arrive as the app passes them: button, x, y, press, release. */
    @Implementation
    protected static void nativeClickVirtualCursor(WebContents webContents, int buttonType, int buttonState,
            int modifiers, boolean virtualWheel, boolean release) {
        ((EngineWebContents) webContents).clickVirtualCursor(buttonType, buttonState, modifiers, virtualWheel,
                release);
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
