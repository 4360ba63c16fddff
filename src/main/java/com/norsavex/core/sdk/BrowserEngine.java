/*
 * Adapts the Browser singleton to the Engine interface by forwarding each call to it. It also
 * counts initialize and dispose calls across all engines, so the shared Browser is disposed only
 * when the last user releases it.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Browser-based {@link Engine}.
 */
public class BrowserEngine implements Engine {
    /**
     * Static, so all BrowserEngine instances share one count: after three initialize calls, only
     * the third dispose reaches Browser.dispose.
     */
    private static final AtomicInteger sBrowserRequest = new AtomicInteger(0);
    private Browser mBrowser;

    public BrowserEngine(Browser browser) {
        mBrowser = browser;
    }

    @Override
    public void clearBrowserContext(String contextName) {
        mBrowser.clearBrowserContext(contextName);
    }

    @Override
    public synchronized void dispose() {
        // Dispose the Browser only if it is the last request.
        if (sBrowserRequest.decrementAndGet() == 0)
            mBrowser.dispose();
    }

    @Override
    public String getDefaultUserAgent() {
        return mBrowser.getDefaultUserAgent();
    }

    @Override
    public String getJsonWebTokenUrl() {
        return mBrowser.getJsonWebTokenUrl();
    }

    @Override
    public synchronized void initialize(Context context, Browser.InitializationCallback callback) {
        sBrowserRequest.incrementAndGet();
        mBrowser.initialize(context, callback);
    }

    @Override
    public boolean isInitialized() {
        return mBrowser.isInitialized();
    }

    @Override
    public void requestSdid(ResultReceiver resultReceiver) {
        mBrowser.requestSdid(resultReceiver);
    }

    @Override
    public void setBrowserClient(BrowserClient browserClient) {
        mBrowser.setBrowserClient(browserClient);
    }
}
