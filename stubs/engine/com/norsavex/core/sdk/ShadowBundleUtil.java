// Stand-in for the engine's native side of BundleUtil (the omi::BaseValue a Bundle is copied into).
// Each BaseValue handle is a map from key to the value Java set.
package com.norsavex.core.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Each setter stores its value under the key in the map for handle bv. valueOf creates that map on
 * first use, so an unset handle reads as empty, not null, and reset drops every handle.
 */
@Implements(className = "com.norsavex.core.sdk.BundleUtil", isInAndroidSdk = false)
public class ShadowBundleUtil {
    private static final Map<Long, Map<String, Object>> values = new HashMap<>();

    @Resetter
    public static void reset() {
        values.clear();
    }

    public static Map<String, Object> valueOf(long bv) {
        return values.computeIfAbsent(bv, k -> new HashMap<>());
    }

    @Implementation
    protected static void nativeSetNullValue(long bv, String key) {
        valueOf(bv).put(key, null);
    }

    @Implementation
    protected static void nativeSetStringValue(long bv, String key, String value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetStringArrayValue(long bv, String key, String[] value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetBooleanValue(long bv, String key, boolean value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetBooleanArrayValue(long bv, String key, boolean[] value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetIntValue(long bv, String key, int value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetIntArrayValue(long bv, String key, int[] value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetDoubleValue(long bv, String key, double value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetDoubleArrayValue(long bv, String key, double[] value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetBundleValue(long bv, String key, Bundle value) {
        valueOf(bv).put(key, value);
    }

    @Implementation
    protected static void nativeSetBundleArrayValue(long bv, String key, Bundle[] value) {
        valueOf(bv).put(key, value);
    }
}
