package com.norsavex.core.sdk;

import com.norsavex.core.shared.IBroadcastResourceHost;
import com.norsavex.core.shared.IBroadcastResourceHostClient;
import com.norsavex.core.shared.IBroadcastResourceSession;

/**
 * Holds one BroadcastResourceHost built for the given host client and reports its errors through
 * ClientSessionHelper. closeSession disposes that host, clears it and then notifies the callback,
 * and the disposed flag makes this happen at most once. dispose and getBroadcastResourceHost hand
 * their work to ThreadUtils helpers.
 */
class BroadcastResourceSession extends IBroadcastResourceSession.Stub implements ClientSession {
    private BroadcastResourceHost host;
    private final ClientSessionCallback callback;
    /**
     * Set before the host is disposed, so a second dispose call does nothing.
     */
    private boolean disposed;

    public BroadcastResourceSession(
            IBroadcastResourceHostClient hostClient, ClientSessionCallback callback) {
        org.chromium.base.ThreadUtils.c();
        this.callback = callback;
        this.host =
                new BroadcastResourceHost(hostClient, e -> handleError(e));
    }

    private void handleError(Exception ex) {
        ClientSessionHelper.verboseDisposeClientSession(this, "BroadcastResourceSession", ex);
    }

    private void closeSession() {
        if (!disposed) {
            disposed = true;
            host.dispose();
            host = null;
            // The callback runs after the host is cleared, so getHost returns null from then on.
            callback.onDispose(this);
        }
    }

    @Override
    public void dispose() {
        org.chromium.base.ThreadUtils.b(() -> closeSession());
    }

    private BroadcastResourceHost getHost() {
        return this.host;
    }

    @Override
    public IBroadcastResourceHost getBroadcastResourceHost() {
        return (IBroadcastResourceHost) org.chromium.base.ThreadUtils.b(() -> getHost());
    }
}
