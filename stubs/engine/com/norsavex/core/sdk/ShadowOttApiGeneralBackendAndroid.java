// Stand-in for the engine's native omi::android::ott_api general backend (the natives of
// OttApiGeneralBackendAndroid): the engine makes a backend through create, asks it for the
// installed apps, and keeps what the Java side reports: the JSON answers by callback, the apps
// installed and the packages removed.
package com.norsavex.core.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.OttApiGeneralBackendAndroid", isInAndroidSdk = false)
public class ShadowOttApiGeneralBackendAndroid {
    /** What the engine keeps for one backend. */
    public static class Backend {
        private final OttApiGeneralBackendAndroid javaBackend;
        /** The installed-apps JSON answered for each request, by callback id. */
        public final Map<Long, String> installedApps = new HashMap<>();
        public final List<String> appsInstalled = new ArrayList<>();
        public final List<String> appsUninstalled = new ArrayList<>();
        private long nextCallback = 1;

        Backend(OttApiGeneralBackendAndroid javaBackend) {
            this.javaBackend = javaBackend;
        }

        /** Asks for the installed apps as a page's OTT API call would; returns the callback id. */
        public long requestInstalledApps() {
            long callback = nextCallback++;
            ReflectionHelpers.callInstanceMethod(javaBackend, "getInstalledNativeApps",
                    ClassParameter.from(long.class, callback));
            return callback;
        }
    }

    private static final Map<Long, Backend> backends = new HashMap<>();
    private static long nextHandle = 0x3000;

    @Resetter
    public static void reset() {
        backends.clear();
    }

    /** The engine makes a backend, as at start-up. */
    public static Backend create() {
        long handle = nextHandle++;
        Backend backend = new Backend(ReflectionHelpers.callStaticMethod(OttApiGeneralBackendAndroid.class,
                "create", ClassParameter.from(long.class, handle)));
        backends.put(handle, backend);
        return backend;
    }

    @Implementation
    protected void nativeOnAppInstalled(long nativePtr, String appInfoJson) {
        backends.get(nativePtr).appsInstalled.add(appInfoJson);
    }

    @Implementation
    protected void nativeOnAppUninstalled(long nativePtr, String packageName) {
        backends.get(nativePtr).appsUninstalled.add(packageName);
    }

    @Implementation
    protected void nativeRunCallback(long nativePtr, long callback, String result) {
        backends.get(nativePtr).installedApps.put(callback, result);
    }
}
