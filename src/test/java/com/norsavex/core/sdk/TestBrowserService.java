package com.norsavex.core.sdk;

/**
 * The app's BundledBrowserService without its dependency injection, which the test can't build
 * yet: the same versions and R class on the same unnamed.BrowserService base.
 */
public class TestBrowserService extends unnamed.BrowserService {
    @Override
    protected int getVersionCode() {
        return 251092011;
    }

    @Override
    protected String getVersionName() {
        return "4.25.1.92.StableAVB_Example.1";
    }

    @Override
    protected Class getResourceClass() {
        return com.norsavex.core.browser.R.class;
    }

    @Override
    protected void onServiceInitialized() {
    }

    @Override
    protected void migrateData() {
    }
}
