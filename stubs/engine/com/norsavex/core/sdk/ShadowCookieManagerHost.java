// Stand-in for the engine's native side of CookieManagerHost (the browser context's cookie store).
// Cookies are kept per browser context and host in maps; results are sent from the store's own
// thread, as the engine's IO thread does, under the Bundle key "result". Clearing a browser context
// drops all its cookies.
package com.norsavex.core.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBinder;

@Implements(className = "com.norsavex.core.sdk.CookieManagerHost", isInAndroidSdk = false)
public class ShadowCookieManagerHost extends ShadowBinder {
    private static final ExecutorService storeThread = Executors.newSingleThreadExecutor();
    // browser context -> host -> cookie name -> value; session cookies have no expiry attribute.
    private static final Map<Long, Map<String, Map<String, String>>> cookies = new HashMap<>();
    private static final Map<String, Boolean> sessionCookies = new HashMap<>();
    private static final Map<Long, Long> contextOfHandle = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        cookies.clear();
        sessionCookies.clear();
        contextOfHandle.clear();
    }

    static synchronized void clearBrowserContext(long browserContext) {
        cookies.remove(browserContext);
        sessionCookies.keySet().removeIf(key -> key.startsWith(browserContext + " "));
    }

    @Implementation
    protected static synchronized long nativeInit(long browserContext) {
        long handle = contextOfHandle.size() + 1;
        contextOfHandle.put(handle, browserContext);
        return handle;
    }

    @Implementation
    protected void nativeDispose(long handle) {
    }

    @Implementation
    protected void nativeFlushCookieStore(long handle, ResultReceiver callback) {
        reply(callback, true);
    }

    @Implementation
    protected void nativeGetCookie(long handle, String url, ResultReceiver callback) {
        // Every cookie stored under the URL's exact host comes back here, whatever the URL's path
        // or scheme. A cookie store that follows RFC 6265, as Chromium's does, also returns
        // cookies set for a parent domain and filters them by their Path and Secure attributes.
        StringBuilder line = new StringBuilder();
        synchronized (ShadowCookieManagerHost.class) {
            for (Map.Entry<String, String> e : jar(handle, url).entrySet()) {
                if (line.length() > 0) {
                    line.append("; ");
                }
                line.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        reply(callback, line.toString());
    }

    @Implementation
    protected void nativeSetCookie(long handle, String url, String value, ResultReceiver callback) {
        // Only the name=value pair before the first ';' is stored, under the URL's host. Domain,
        // Path, Secure and the expiry date are not applied here, so a cookie set with an Expires
        // date already past is kept. A cookie store that follows RFC 6265, as Chromium's does,
        // deletes such a cookie instead.
        String[] parts = value.split(";");
        int eq = parts[0].indexOf('=');
        boolean ok = eq > 0 && host(url) != null;
        if (ok) {
            String name = parts[0].substring(0, eq).trim();
            synchronized (ShadowCookieManagerHost.class) {
                jar(handle, url).put(name, parts[0].substring(eq + 1).trim());
                sessionCookies.put(key(handle, url, name), !value.toLowerCase().contains("expires=")
                        && !value.toLowerCase().contains("max-age="));
            }
        }
        reply(callback, ok);
    }

    @Implementation
    protected void nativeRemoveCookies(long handle, String url, ResultReceiver callback) {
        boolean removed;
        synchronized (ShadowCookieManagerHost.class) {
            Map<String, String> jar = jar(handle, url);
            removed = !jar.isEmpty();
            jar.clear();
        }
        reply(callback, removed);
    }

    @Implementation
    protected void nativeRemoveAllCookies(long handle, ResultReceiver callback) {
        boolean removed;
        synchronized (ShadowCookieManagerHost.class) {
            Map<String, Map<String, String>> hosts = hosts(handle);
            removed = hosts.values().stream().anyMatch(jar -> !jar.isEmpty());
            hosts.clear();
        }
        reply(callback, removed);
    }

    @Implementation
    protected void nativeRemoveSessionCookies(long handle, ResultReceiver callback) {
        boolean removed = false;
        synchronized (ShadowCookieManagerHost.class) {
            for (Map.Entry<String, Map<String, String>> host : hosts(handle).entrySet()) {
                removed |= host.getValue().keySet().removeIf(name -> Boolean.TRUE.equals(
                        sessionCookies.get(contextOfHandle.get(handle) + " " + host.getKey() + " " + name)));
            }
        }
        reply(callback, removed);
    }

    private static Map<String, Map<String, String>> hosts(long handle) {
        return cookies.computeIfAbsent(contextOfHandle.get(handle), c -> new HashMap<>());
    }

    private static Map<String, String> jar(long handle, String url) {
        String host = host(url);
        return host == null ? new LinkedHashMap<>()
                : hosts(handle).computeIfAbsent(host, h -> new LinkedHashMap<>());
    }

    private static String key(long handle, String url, String name) {
        return contextOfHandle.get(handle) + " " + host(url) + " " + name;
    }

    private static String host(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    private static void reply(ResultReceiver callback, Object result) {
        if (callback == null) {
            return;
        }
        storeThread.execute(() -> {
            Bundle data = new Bundle();
            if (result instanceof Boolean) {
                data.putBoolean("result", (Boolean) result);
            } else {
                data.putString("result", (String) result);
            }
            callback.send(0, data);
        });
    }
}
