package com.norsavex.core.browser;

import com.norsavex.core.browser.util.NotificationController;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * BrowserApp as each test's process: the SDK's and the app's per-process singletons, the SDK's count of engine
 * requests and the app's configuration store left by an earlier test in the same JVM are dropped before the
 * component picks them up.
 */
public class FreshBrowserApp extends BrowserApp {
    @Override
    public void onCreate() {
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.norsavex.core.sdk.Browser"), "instance", null);
            ReflectionHelpers.setStaticField(Class.forName("com.norsavex.core.sdk.BrowserHost"), "instance", null);
            ReflectionHelpers.<AtomicInteger>getStaticField(Class.forName("com.norsavex.core.sdk.BrowserEngine"),
                    "sBrowserRequest").set(0);
            // Its popup belongs to the earlier test's window.
            ReflectionHelpers.setStaticField(NotificationController.class, "instance", null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        app.db.favorites.PreferenceStore.reset();
        super.onCreate();
    }
}
