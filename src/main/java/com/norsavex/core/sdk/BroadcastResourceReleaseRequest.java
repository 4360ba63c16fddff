package com.norsavex.core.sdk;

import org.chromium.base.ThreadUtils;

/** Represents requests to release broadcast-related resources. */
public class BroadcastResourceReleaseRequest {
    /**
     * Package-private, so only this package supplies the action run on confirmation.
     */
    interface Callback {
        void confirm();
    }

    private final Callback callback;

    BroadcastResourceReleaseRequest(Callback callback) {
        ThreadUtils.checkUiThread();
        this.callback = callback;
    }

    /**
     * Notifies the receiver that release was initiated and should be completed as soon as possible.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void confirm() {
        ThreadUtils.checkUiThread();
        // Runs the action the request was created with, which reports the release back to the
        // host.
        callback.confirm();
    }
}
