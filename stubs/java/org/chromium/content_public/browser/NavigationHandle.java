// Stand-in for Chromium's org.chromium.content_public.browser.NavigationHandle (engine Java API,
// not served by a registry). a() = errorCode, b() = getUrl, c() = isErrorPage.
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

public class NavigationHandle {
    private final GURL mUrl;
    private final boolean mIsErrorPage;
    private final int mErrorCode;

    public NavigationHandle(GURL url, boolean isErrorPage, int errorCode) {
        mUrl = url;
        mIsErrorPage = isErrorPage;
        mErrorCode = errorCode;
    }

    public int a() {
        return mErrorCode;
    }

    public GURL b() {
        return mUrl;
    }

    public boolean c() {
        return mIsErrorPage;
    }
}
