// Stand-in for Chromium's org.chromium.content_public.browser.NavigationController (engine Java
// API, not served by a registry). a() = loadIfNecessary, a(int) = goToOffset, a(boolean) = reload,
// a(NavigationParams) = loadUrl, b(int) = canGoToOffset.
package org.chromium.content_public.browser;

import unnamed.NavigationParams;

public interface NavigationController {
    void a();

    void a(int offset);

    void a(boolean checkForRepost);

    void a(NavigationParams params);

    boolean b(int offset);

    void clearHistory();

    void clearSslPreferences();
}
