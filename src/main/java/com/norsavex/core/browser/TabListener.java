/*
 * Receives BrowserTab close, open and select events, plus title changes that carry a URL and a
 * flag.
 */
package com.norsavex.core.browser;

import com.norsavex.core.browser.ui.tab.BrowserTab;

public interface TabListener {

    void onTabClosed(BrowserTab tab);
    void onTabOpened(BrowserTab tab);
    void onTabSelected(BrowserTab tab);
    void onTabTitleChanged(String url, boolean status);

}
