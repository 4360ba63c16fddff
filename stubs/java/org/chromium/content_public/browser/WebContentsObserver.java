// Stand-in for Chromium's org.chromium.content_public.browser.WebContentsObserver (engine Java
// API, not served by a registry). It registers with the WebContents it observes; the engine calls
// the overridden methods.
package org.chromium.content_public.browser;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.url.GURL;

/**
 * Only a WebContentsImpl gets this observer added; any other WebContents is stored but never
 * registered with, unlike Chromium, which registers through the WebContents interface.
 */
public abstract class WebContentsObserver {
    private WebContents mWebContents;

    protected WebContentsObserver(WebContents webContents) {
        mWebContents = webContents;
        if (webContents instanceof WebContentsImpl) {
            ((WebContentsImpl) webContents).addObserver(this);
        }
    }

    public void didFailLoad(boolean isInPrimaryMainFrame, int errorCode, GURL failingGurl, int frameLifecycleState) {
    }

    public void didFinishNavigationInPrimaryMainFrame(NavigationHandle navigationHandle) {
    }

    public void didStartLoading(GURL url) {
    }

    public void didStopLoading(GURL url, boolean isKnownValid) {
    }

    public void loadProgressChanged(float progress) {
    }

    public void navigationEntryCommitted(LoadCommittedDetails details) {
    }

    public void primaryMainFrameRenderProcessGone(int terminationStatus) {
    }

    public void titleWasSet(String title) {
    }

    public void destroy() {
        if (mWebContents instanceof WebContentsImpl) {
            ((WebContentsImpl) mWebContents).removeObserver(this);
        }
        mWebContents = null;
    }
}
