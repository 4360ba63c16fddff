/*
 * Copies each entry of an Android Bundle into a native value addressed by the long handle bv,
 * choosing the native setter from the entry's runtime type. Strings, booleans, ints, doubles and
 * their arrays map one to one. A nested Bundle is passed whole to native code, and a Parcelable
 * array is cut down to the Bundles it contains. Any other type is logged and left out, so the
 * native value can end up with fewer keys than the Bundle.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jni_zero.JNINamespace;

/**
 * A simple class that enables conversion Java Bundle to omi::BaseValue
 */
@JNINamespace("omi::android")
class BundleUtil {

    private static void bundleToBaseValue(Bundle b, long bv) {
        // An empty Bundle makes no native calls, so the value behind bv is left as it was.
        for (String key : b.keySet()) {
            Object o = b.get(key);
            // A key mapped to null still produces a native entry, set to null rather than skipped,
            // and it is tested first so the casts below never see null.
            if (o == null) {
                nativeSetNullValue(bv, key);
            } else if (o instanceof String) {
                nativeSetStringValue(bv, key, (String)o);
            } else if (o instanceof String[]) {
                nativeSetStringArrayValue(bv, key, (String[])o);
            } else if (o instanceof Boolean) {
                nativeSetBooleanValue(bv, key, (Boolean)o);
            } else if (o instanceof boolean[]) {
                nativeSetBooleanArrayValue(bv, key, (boolean[])o);
            } else if (o instanceof Integer) {
                // Only boxed Integer matches here, so Long, Float, Short or Byte values fall
                // through to the warning branch, e.g. putLong("n", 2L) is dropped.
                nativeSetIntValue(bv, key, (Integer)o);
            } else if (o instanceof int[]) {
                nativeSetIntArrayValue(bv, key, (int[])o);
            } else if (o instanceof Double) {
                nativeSetDoubleValue(bv, key, (Double)o);
            } else if (o instanceof double[]) {
                nativeSetDoubleArrayValue(bv, key, (double[])o);
            } else if (o instanceof Bundle) {
                nativeSetBundleValue(bv, key, (Bundle)o);
            } else if (o instanceof Parcelable[]) {
                // Elements that are not Bundles are skipped with a warning, e.g. [Bundle, null,
                // Bundle] gives a two-element Bundle array plus one warning; an empty array still
                // sets an empty Bundle array.
                List<Bundle> l = new ArrayList<Bundle>();
                for (Parcelable p : ((Parcelable[])o)) {
                    if (p instanceof Bundle) {
                        l.add((Bundle)p);
                    } else {
                        Log.w("quarenex_BundleUtil", "Unsupported type in Parcelable array: "+ (p == null ? "null" : p.getClass().getName()));
                    }
                }
                nativeSetBundleArrayValue(bv, key, l.toArray(new Bundle[] {}));
            } else {
                // Values such as char, byte or long arrays, lists, or Parcelables that are not in
                // an array end up here and are not copied.
                Log.w("quarenex_BundleUtil", "Unsupported type: "+ o.getClass().getName());
            }
        }
    }

    // bv = BaseValue* as long
    private static native void nativeSetNullValue(long bv, String key);
    private static native void nativeSetStringValue(long bv, String key, String value);
    private static native void nativeSetStringArrayValue(long bv, String key, String[] value);
    /**
     * The boolean, int and double setters take primitives, so the boxed values from the Bundle are
     * unboxed at each call site above.
     */
    private static native void nativeSetBooleanValue(long bv, String key, boolean value);
    private static native void nativeSetBooleanArrayValue(long bv, String key, boolean[] value);
    private static native void nativeSetIntValue(long bv, String key, int value);
    private static native void nativeSetIntArrayValue(long bv, String key, int[] value);
    private static native void nativeSetDoubleValue(long bv, String key, double value);
    private static native void nativeSetDoubleArrayValue(long bv, String key, double[] value);
    private static native void nativeSetBundleValue(long bv, String key, Bundle value);
    private static native void nativeSetBundleArrayValue(long bv, String key, Bundle[] value);
}
