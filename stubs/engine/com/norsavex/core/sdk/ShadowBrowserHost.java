// Stand-in for the engine's native side of BrowserHost (libomi's omi::android browser host).
// Prefs come from a map, the user agent and version are fixed strings, browser contexts get ids
// from a counter, feature flags are off; start-up up-calls the Java entry points as the engine does.
// Clearing a named browser context drops its cookies; stopping all global media stops the media
// session of every WebContents in every window.
package com.norsavex.core.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.chromium.content.browser.MediaSessionImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces BrowserHost's natives in Robolectric tests with static state that the resetter clears
 * between tests; the static block also seeds the two video-capability prefs when the class loads.
 * nativeInit stores the host, so setting the video-capabilities-update pref to a different value
 * calls back into it. Named contexts are numbered from 3 upward in the order first asked: external
 * "a", then internal "a", give 3 and 4.
 */
@Implements(className = "com.norsavex.core.sdk.BrowserHost", isInAndroidSdk = false)
public class ShadowBrowserHost extends ShadowBinder {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 15; TV) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/128.0.0.0 Safari/537.36";
    public static final String ENGINE_VERSION = "128.0.0.0";
    private static final String VIDEO_CAPABILITIES_UPDATE =
            "premium_csp_api.enable_video_capabilities_update";

    private static final Map<String, String> prefs = new HashMap<>();
    private static final Map<String, Long> namedContexts = new HashMap<>();
    private static BrowserHost host;

    static {
        reset();
    }

    @Resetter
    public static void reset() {
        prefs.clear();
        prefs.put(VIDEO_CAPABILITIES_UPDATE, "false");
        prefs.put("premium_csp_api.video_capabilities", "");
        namedContexts.clear();
        host = null;
    }

    @Implementation
    protected static void nativeInit(BrowserHost browserHost, String browserHome, String browserDir,
            boolean enableNetview, boolean enableFfmpeg, boolean enableV1Backend, String model) {
        host = browserHost;
        // A new browser process: no tuner is held yet.
        ShadowBroadcastResourceHost.reset();
        ReflectionHelpers.callStaticMethod(BrowserHost.class, "onBasicStartup");
        ReflectionHelpers.callStaticMethod(BrowserHost.class, "startMemoryPressureMonitoring");
    }

    @Implementation
    protected static void nativeInitializeUvaBackend(String ooifBackend, String backendName) {
    }

    @Implementation
    protected static void nativePerformPostInitSteps(int width, int height) {
    }

    @Implementation
    protected static String nativeGetPref(String name) {
        return prefs.get(name);
    }

    @Implementation
    protected static void nativeSetPref(String name, String value) {
        String old = prefs.put(name, value);
        if (VIDEO_CAPABILITIES_UPDATE.equals(name) && host != null && !Objects.equals(value, old)) {
            ReflectionHelpers.callInstanceMethod(host, "onEnableVideoCapabilitiesUpdateChanged",
                    ReflectionHelpers.ClassParameter.from(boolean.class, "true".equals(value)));
        }
    }

    @Implementation
    protected static String nativeGetDefaultUserAgent() {
        return USER_AGENT;
    }

    @Implementation
    protected static String nativeGetChromiumVersion() {
        return ENGINE_VERSION;
    }

    @Implementation
    protected static String nativeGetTunerName() {
        return "";
    }

    @Implementation
    protected static String[] nativeGetWindowPrefNames() {
        return new String[0];
    }

    @Implementation
    protected static long nativeGetDefaultBrowserContext() {
        return 1;
    }

    @Implementation
    protected static long nativeGetPrivateBrowserContext() {
        return 2;
    }

    @Implementation
    protected static long nativeGetExternalNamedBrowserContext(String name, boolean allowCreate) {
        return contextId("external:" + name);
    }

    @Implementation
    protected static long nativeGetInternalNamedBrowserContext(String name) {
        return contextId("internal:" + name);
    }

    @Implementation
    protected static void nativeClearBrowserContext(String name) {
        ShadowCookieManagerHost.clearBrowserContext(contextId("external:" + name));
    }

    @Implementation
    protected static void nativeStopAllGlobalMedia() {
        for (ShadowOmiWebWindowAndroid.Window window : ShadowOmiWebWindowAndroid.windows()) {
            WebContents[] contents = ReflectionHelpers.callInstanceMethod(window.javaWindow, "getAvailableViews");
            for (WebContents webContents : contents) {
                MediaSessionImpl session = ((WebContentsImpl) webContents).getOrSetUserData(MediaSessionImpl.class, null);
                if (session != null) {
                    session.c();
                }
            }
        }
    }

    private static long contextId(String key) {
        Long id = namedContexts.get(key);
        if (id == null) {
            id = 3L + namedContexts.size();
            namedContexts.put(key, id);
        }
        return id;
    }
}
