package com.norsavex.core.browser;

public class BrowserApp extends BaseApp {

    /**
     * BaseApp.onCreate calls this once per process to build the shared component.
     */
    @Override
    public BrowserComponent createAppComponent() {
        return BrowserComponent2.builder()
                .application(this)
                .build();
    }
}
