/*
 * Provides static helpers that compare Rect and RectF values, counting two nulls as equal, and
 * that send a Bundle to a ResultReceiver with result code 0.
 */
package com.norsavex.core.sdk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.jni_zero.JNINamespace;

/** @hide */
@JNINamespace("omi::android")
class AndroidUtil {
    public static boolean areRectsEqual(Rect a, Rect b) {
        return  a == null ? b == null : a.equals(b);
    }

    public static boolean areRectsEqual(RectF a, RectF b) {
        return  a == null ? b == null : a.equals(b);
    }

    private static void invokeResultReceiver(ResultReceiver receiver, Bundle data) {
        receiver.send(0, data);
    }
}
