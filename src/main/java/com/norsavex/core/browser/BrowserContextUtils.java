package com.norsavex.core.browser;

import com.norsavex.core.sdk.Engine;

/**
 * The browser contexts the tabs run in, and a once-per-process flag that session cookies were
 * already cleared.
 */
public abstract class BrowserContextUtils {
    private static boolean privateMode;

    public static boolean isPrivateMode() {
        return privateMode;
    }

    public static void setPrivateMode(boolean privateMode) {
        BrowserContextUtils.privateMode = privateMode;
    }

    public static void clearBrowserContext(Engine engine) {
        engine.clearBrowserContext("android_vewd_browser");
    }

    public static void clearPrivateBrowserContext(Engine engine) {
        engine.clearBrowserContext("android_vewd_browser_private");
    }
}
