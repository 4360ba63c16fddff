package com.norsavex.core.sdk;

/**
 * Callback to notify when a client session is disposed.
 */
interface ClientSessionCallback {
    /**
     * Called by a session which is being disposed.
     * @param session The session being disposed.
     */
    public void onDispose(ClientSession session);
}
