/*
 * Builds one session's ViewBaseHost, WebViewHost and CookieManagerHost and exposes them through
 * the IWebSession binder interface. The view host is built first because its window is passed to
 * WebViewHost. WebViewHost and CookieManagerHost share one browser context pointer. Errors from
 * either view host dispose the whole session through ClientSessionHelper. The getters and dispose
 * pass method references to ThreadUtils helpers. releaseResources runs once, guarded by disposed,
 * and after it the getters return null.
 */
package com.norsavex.core.sdk;

import android.content.Context;

import com.norsavex.core.shared.ICookieManagerHost;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.IWebSession;
import com.norsavex.core.shared.IWebViewHost;
import com.norsavex.core.shared.WebSessionParams;

/**
 * This is internal implementation helper that combines several SDK objects
 */
class WebSession extends IWebSession.Stub implements ClientSession {
    private ViewBaseHost viewBaseHost;
    private WebViewHost webViewHost;
    private CookieManagerHost cookieManagerHost;
    private final ClientSessionCallback callback;
    /**
     * Set by the first releaseResources, so a repeated dispose returns without releasing again.
     */
    private boolean disposed;

    public WebSession(WebSessionParams params, Context context, ClientSessionCallback callback) {
        org.chromium.base.ThreadUtils.c();
        this.callback = callback;
        viewBaseHost = new ViewBaseHost(params, context,
            new ViewBaseHost.Client() {
                @Override
                public void onError(Exception e) {
                    ClientSessionHelper.verboseDisposeClientSession(
                            WebSession.this, "WebSession", e);
                }

                @Override
                public boolean canUpdateMediaComponentsPreferences() {
                    return true;
                }
        });

        // Stays 0 when params.browserContext is null and is passed to both hosts as is.
        long browserContextPtr = 0;
        if (params.browserContext != null) {
            browserContextPtr = BrowserHost.getInstance().getExternalNamedBrowserContext(
                params.browserContext, params.privateBrowsing);
        }

        webViewHost = new WebViewHost(params, browserContextPtr,
                viewBaseHost.getOmiWebWindowAndroid(),
                this::reportError);

        cookieManagerHost = new CookieManagerHost(browserContextPtr);
    }

    private void reportError(Exception ex) {
        // Used as WebViewHost's error callback, matching the ViewBaseHost client's onError.
        ClientSessionHelper.verboseDisposeClientSession(this, "WebSession", ex);
    }


    @Override
    public void dispose() {
        org.chromium.base.ThreadUtils.c(this::releaseResources);
    }

    @Override
    public ICookieManagerHost getCookieManagerHost() {
        return org.chromium.base.ThreadUtils.b(this::getCookieHost);
    }

    @Override
    public IViewBaseHost getViewBaseHost() {
        return org.chromium.base.ThreadUtils.b(this::getViewHost);
    }

    @Override
    public IWebViewHost getWebViewHost() {
        return org.chromium.base.ThreadUtils.b(this::getWebViewHost2);
    }

    private void releaseResources() {
        // Releases cookies first, then WebViewHost, which was given viewBaseHost's window, before
        // viewBaseHost. Each field is nulled and the callback runs last.
        if (disposed) {
            return;
        }

        disposed = true;

        cookieManagerHost.dispose();
        cookieManagerHost = null;

        webViewHost.dispose();
        webViewHost = null;

        viewBaseHost.dispose();
        viewBaseHost = null;

        callback.onDispose(this);
    }

    private CookieManagerHost getCookieHost() {
        // Returns null once releaseResources has run.
        return cookieManagerHost;
    }

    private ViewBaseHost getViewHost() {
        return viewBaseHost;
    }

    private WebViewHost getWebViewHost2() {
        return webViewHost;
    }
}
