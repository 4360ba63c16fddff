package com.norsavex.core.sdk;

/**
 * Interface to be implemented by objects that belong to a client.
 * When the client dies, all its sessions must be disposed.
 */
interface ClientSession {
    /**
     * Release all resources associated with the session.
     * The session is no longer usable after this method returns.
     */
    public void dispose();
}
