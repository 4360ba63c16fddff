/*
 * Supplies the shared Browser singleton and wraps a given Browser in a new BrowserEngine, for the
 * Dagger factories to call.
 */
package com.norsavex.core.browser;

import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.BrowserEngine;
import com.norsavex.core.sdk.Engine;

public class BrowserModule {

    Browser getBrowser() {
        return Browser.getInstance();
    }

    public Engine provideEngine(final Browser browser) {
        return new BrowserEngine(browser);
    }
}
