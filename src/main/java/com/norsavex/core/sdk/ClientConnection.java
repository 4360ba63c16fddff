package com.norsavex.core.sdk;

import android.content.Context;
import android.util.Log;

import com.norsavex.core.shared.IBroadcastResourceHostClient;
import com.norsavex.core.shared.IBroadcastResourceSession;
import com.norsavex.core.shared.IBrowserHostClient;
import com.norsavex.core.shared.IClientSessionFactory;
import com.norsavex.core.shared.IWebSession;
import com.norsavex.core.shared.WebSessionParams;

import java.util.ArrayList;

import org.chromium.base.ThreadUtils;

/**
 * This class is used for managing communication between
 * host and client processes. It is responsible for providing
 * clients with a connection via IClientSessionFactory and
 * provides new sessions through createWebSession
 * and createBroadcastResourceSession.
 */
class ClientConnection extends IClientSessionFactory.Stub {
    private final Callback callback;
    private final IBrowserHostClient browserHostClient;
    private final int clientPid;
    private final ArrayList<ClientSession> sessions = new ArrayList<>();

    /**
     * Callback offering information about state of the
     * ClientConnection during runtime.
     */
    interface Callback {
        /**
         * @return the Context for the current process' host side.
         */
        public Context getContext();
    }

    /**
     * Creates a new ClientConnection instance.
     * @param clientPid The PID of the client service.
     * @param browserHostClient The peer's interface for event callbacks regarding the BrowserHost.
     * @param callback The owner of this ClientConnection instance.
     */
    public ClientConnection(int clientPid, IBrowserHostClient browserHostClient, Callback callback) {
        ThreadUtils.c();
        this.clientPid = clientPid;
        this.browserHostClient = browserHostClient;
        this.callback = callback;
    }

    /**
     * Adds a ClientSession instance to the list of sessions and
     * increments the running browser's reference count.
     */
    private void addSession(ClientSession session) {
        sessions.add(session);
        BrowserHost.getInstance().retainBrowserProcess();
    }

    /**
     * @return the PID of the client service.
     */
    public int getClientPid() {
        ThreadUtils.c();
        return clientPid;
    }

    /**
     * @return the interface of the peer for event callbacks regarding the BrowserHost.
     */
    public IBrowserHostClient getBrowserHostClient() {
        ThreadUtils.c();
        return browserHostClient;
    }

    /**
     * Removes a ClientSession instance from the list of sessions.
     * Decrements the running browser's reference count.
     * @param session The ClientSession to be removed.
     */
    private void removeSession(ClientSession session) {
        if (sessions.remove(session)) {
            BrowserHost.getInstance().releaseBrowserProcess();
        } else {
            throw new RuntimeException("Client session not found.");
        }
    }

    /**
     * Disposes all sessions of this client.
     */
    public void dispose() {
        ThreadUtils.c();
        // Needs to be in reverse because sessions are removed in removeSession.
        for (int i = sessions.size() - 1; i >= 0; --i) {
            sessions.get(i).dispose();
        }

        if (!sessions.isEmpty()) {
            throw new RuntimeException("Client sessions still present");
        }
    }

    /**
     * Creates and adds a new BroadcastResourceSession instance.
     * @param hostClient The callback of the peer for said to be created session.
     * @return the newly created BroadcastResourceSession instance.
     */
    @Override
    public IBroadcastResourceSession createBroadcastResourceSession(
            IBroadcastResourceHostClient hostClient) {
        return ThreadUtils.b(() -> { return newBroadcastResourceSession(hostClient); });
    }

    /**
     * Creates and adds a new BroadcastResourceSession instance.
     * Should only be called from inside the "ui" thread.
     * @param hostClient The callback of the peer for said to be created session.
     * @return the newly created BroadcastResourceSession instance, or null on failure.
     */
    private BroadcastResourceSession newBroadcastResourceSession(
            IBroadcastResourceHostClient hostClient) {
        try {
            final BroadcastResourceSession session = new BroadcastResourceSession(
                    hostClient, ClientConnection.this::removeSession);
            addSession(session);
            return session;
        } catch (Throwable e) {
            Log.e("quarenex_ClientConnection",
                    "Unable to create BroadcastResourceSession", e);
            return null;
        }
    }

    /**
     * Creates and adds a new IWebSession instance.
     * @param param Holds a set of parameter for properly setting up a WebSession.
     * @return the newly created IWebSession instance.
     */
    @Override
    public IWebSession createWebSession(WebSessionParams param) {
        return ThreadUtils.b(() -> { return newWebSession(param); });
    }

    /**
     * Creates and adds a new IWebSession instance.
     * Should only be called from inside the "ui" thread.
     * @param param Holds a set of parameter for properly setting up a WebSession.
     * @return the newly created IWebSession instance, or null on failure.
     */
    private WebSession newWebSession(WebSessionParams param) {
        try {
            final WebSession session = new WebSession(
                param, callback.getContext(), ClientConnection.this::removeSession);
            addSession(session);
            return session;
        } catch (Throwable e) {
            Log.e("quarenex_ClientConnection", "Unable to create WebSession", e);
            return null;
        }
    }
}
