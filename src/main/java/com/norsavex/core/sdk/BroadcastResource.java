package com.norsavex.core.sdk;

import android.os.RemoteException;

import com.norsavex.core.shared.DeviceTypeUtils;
import com.norsavex.core.shared.IBroadcastResourceHost;
import com.norsavex.core.shared.IBroadcastResourceHostClient;
import com.norsavex.core.shared.IBroadcastResourceSession;
import com.norsavex.core.shared.SyncResultReceiver;
import org.chromium.base.ThreadUtils;

/**
 * Handles a broadcast resource.
 *
 * <p>Provides functionality to receive and release broadcast-related resources.
 */
public class BroadcastResource {
    /**
     * Binder callbacks from the host may arrive off the UI thread. Each one is reposted to the UI
     * thread, where session and client are also read and written.
     */
    private final IBroadcastResourceHostClient hostClient =
            new IBroadcastResourceHostClient.Stub() {
                private void notifyResourceGranted(int resourceId) {
                    // A grant that arrives before registration or after dispose is dropped.
                    if (session != null) {
                        client.onResourceGranted(resourceId);
                    }
                }

                private void notifyResourceReleaseRequested(SyncResultReceiver receiver) {
                    // A release request that arrives while not registered is dropped, and its
                    // receiver is never sent a result.
                    if (session != null) {
                        BroadcastResourceReleaseRequest
                                .Callback releaseCallback =
                                new BroadcastResourceReleaseRequest
                                        .Callback() {
                                    @Override
                                    public void confirm() {
                                        // Confirming after dispose throws IllegalStateException.
                                        ThreadUtils.checkUiThread();
                                        checkInitialized();
                                        // The host side ignores both the result code and the data.
                                        // Any result completes the release.
                                        receiver.send(/*resultCode=*/ 0, /*resultData=*/ null);
                                    }
                                };
                        client.onResourceReleaseRequested(
                                new BroadcastResourceReleaseRequest(releaseCallback));
                    }
                }

                @Override
                public void onResourceGranted(int resourceId) {
                    ThreadUtils.runOnUiThread(() -> notifyResourceGranted(resourceId));
                }

                @Override
                public void onResourceReleaseRequested(SyncResultReceiver receiver) {
                    ThreadUtils.runOnUiThread(() -> notifyResourceReleaseRequested(receiver));
                }
            };

    /** Receives notifications for the broadcast resource. */
    private BroadcastResourceClient client;
    /**
     * Non-null exactly while registered. Dispose resets it to null, so init may be called again
     * afterwards.
     */
    private IBroadcastResourceSession session;
    private IBroadcastResourceHost host;

    private void registerResource(int resourceOwnership, int[] resourceIds) {
        ThreadUtils.checkUiThread();
        // An instance holds only one registration at a time.
        if (this.session != null) {
            throw new IllegalStateException("BroadcastResource already initialized");
        }
        try {
            this.session =
                    Browser.getInstance()
                            .getClientSessionFactory()
                            .createBroadcastResourceSession(hostClient);
            if (this.session == null) {
                throw new RuntimeException("Unable to initialize BroadcastResource");
            }
            this.host = this.session.getBroadcastResourceHost();
            this.host.register(resourceOwnership, resourceIds);
        } catch (RemoteException ex) {
            Browser.getInstance().handleRemoteExceptionAndThrow(ex);
        }
    }

    private void checkInitialized() {
        if (this.session == null) {
            throw new IllegalStateException("BroadcastResource not initialized");
        }
    }

    /**
     * Get the default broadcast resource IDs to register.
     *
     * @return Broadcast resource IDs to register
     */
    private static int[] getDefaultResourceIds() {
        // One detected device type registers the single resource ID 0. Every other device type
        // registers an empty list.
        if (DeviceTypeUtils.detectDevice() == 12) {
            return new int[] {0};
        }
        return new int[] {};
    }

    public BroadcastResource() {
        ThreadUtils.checkUiThread();
        // The default client ignores grants and confirms every release request at once. The host's
        // release therefore completes even if no client is ever set.
        this.client =
                new BroadcastResourceClient() {
                    @Override
                    public void onResourceGranted() {}

                    @Override
                    public void onResourceReleaseRequested(BroadcastResourceReleaseRequest request) {
                        request.confirm();
                    }
                };
    }

    /**
     * Disposes of the broadcast resource.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void dispose() {
        ThreadUtils.checkUiThread();
        checkInitialized();
        try {
            // Unregistering comes before the session is disposed, while the host is still
            // reachable.
            this.host.unregister();
            this.host = null;
            this.session.dispose();
            this.session = null;
        } catch (RemoteException ex) {
            Browser.getInstance().handleRemoteExceptionAndThrow(ex);
        }
    }

    /**
     * Force-requests broadcast resource.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void forceRequestBroadcastResource() {
        ThreadUtils.checkUiThread();
        checkInitialized();
        try {
            this.host.forceRequestBroadcastResource();
        } catch (RemoteException ex) {
            Browser.getInstance().handleRemoteExceptionAndThrow(ex);
        }
    }

    /**
     * Initializes the broadcast resource.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void init() {
        // Registers with ownership -1, where initWithResourceOwned passes 0.
        registerResource(-1, getDefaultResourceIds());
    }

    /**
     * Initializes and takes the ownership of the broadcast resource.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void initWithResourceOwned() {
        registerResource(0, getDefaultResourceIds());
    }

    /**
     * Sets the broadcast resource client.
     *
     * <p>This method needs to be called from the UI thread.
     *
     * @param client Broadcast resource client
     */
    public void setBroadcastResourceClient(BroadcastResourceClient client) {
        ThreadUtils.checkUiThread();
        // Used for notifications handled after this call, and may be set before or after init.
        this.client = client;
    }

    /**
     * Notifies the host that the resource is needed.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void setResourceNeeded() {
        ThreadUtils.checkUiThread();
        checkInitialized();
        try {
            this.host.setResourceNeeded();
        } catch (RemoteException ex) {
            Browser.getInstance().handleRemoteExceptionAndThrow(ex);
        }
    }

    /**
     * Notifies the host that the resource is not needed.
     *
     * <p>This method needs to be called from the UI thread.
     */
    public void setResourceNotNeeded() {
        ThreadUtils.checkUiThread();
        checkInitialized();
        try {
            this.host.setResourceNotNeeded();
        } catch (RemoteException ex) {
            Browser.getInstance().handleRemoteExceptionAndThrow(ex);
        }
    }
}
