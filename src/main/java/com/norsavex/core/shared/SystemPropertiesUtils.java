package com.norsavex.core.shared;

import android.util.Log;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties. An unset
 * property, or one that can't be read, gives "".
 */
public class SystemPropertiesUtils {
    private static final String TAG = "quarenex_SystemPropertiesUtils";

    public static String get(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
            return value != null ? (String) value : "";
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "Unable to read system property " + key, e);
            return "";
        }
    }
}
