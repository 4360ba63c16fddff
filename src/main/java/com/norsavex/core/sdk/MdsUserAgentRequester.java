package com.norsavex.core.sdk;

import android.os.ResultReceiver;

class MdsUserAgentRequester {

    public static void requestMdsUserAgent(
            String key,
            int[] params,
            ResultReceiver receiver) {
        // Every call throws, so the receiver is never notified.
        throw new UnsupportedOperationException();
    }
}
