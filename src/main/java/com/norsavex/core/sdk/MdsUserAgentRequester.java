package com.norsavex.core.sdk;

import android.os.ResultReceiver;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class MdsUserAgentRequester {

    private native static void nativeRequestMdsUserAgent(String key, int[] params, ResultReceiver receiver);

    /**
     * Arguments and receiver go to native code unchanged; the answer comes through the receiver.
     */
    public static void requestMdsUserAgent(
            String key,
            int[] params,
            ResultReceiver receiver) {
        nativeRequestMdsUserAgent(key, params, receiver);
    }
}
