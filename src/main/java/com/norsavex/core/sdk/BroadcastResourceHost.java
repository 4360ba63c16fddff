/*
 * Acts as the host side of the broadcast resource interface and passes each incoming call through
 * the dispatcher to a native peer identified by nativeHandle. Native code calls back
 * onResourceGranted and onResourceReleaseRequested, which are forwarded to the remote host client,
 * and any RemoteException from that client goes to Client.onError. A release request hands the
 * client a result receiver, and its reply triggers nativeResourceReleaseCompleted only while the
 * peer still exists. Construction and dispose must run on the UI thread, and dispose ends the
 * native peer by setting the handle to zero.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.norsavex.core.shared.IBroadcastResourceHost;
import com.norsavex.core.shared.IBroadcastResourceHostClient;
import com.norsavex.core.shared.SyncResultReceiver;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class BroadcastResourceHost extends IBroadcastResourceHost.Stub {
    /** Receives errors reported while notifying the host client. */
    public interface Client {
        /**
         * Gets the RemoteException raised when a call to the remote host client fails; the session
         * passes it to ClientSessionHelper.
         */
        void onError(Exception ex);
    }

    private final IBroadcastResourceHostClient hostClient;
    private final Client client;
    private final DisposableTaskDispatcher dispatcher = new DisposableTaskDispatcher();
    /**
     * Value returned by nativeInit and passed to every native call; zero marks the host as
     * disposed.
     */
    private long nativeHandle;

    public BroadcastResourceHost(IBroadcastResourceHostClient hostClient, Client client) {
        dispatcher.checkUiThread();
        this.hostClient = hostClient;
        this.client = client;
        nativeHandle = nativeInit(this);
    }

    private static native long nativeInit(BroadcastResourceHost thiz);

    /**
     * The do methods pass the current handle straight to native code and do not check whether it
     * is zero.
     */
    private void doRegister(int resourceOwnership, int[] resourceIds) {
        nativeRegister(nativeHandle, resourceOwnership, resourceIds);
    }

    private void doForceRequestBroadcastResource() {
        nativeForceRequestBroadcastResource(nativeHandle);
    }

    private void doSetResourceNeeded() {
        nativeSetResourceNeeded(nativeHandle);
    }

    private void doSetResourceNotNeeded() {
        nativeSetResourceNotNeeded(nativeHandle);
    }

    private void doUnregister() {
        nativeUnregister(nativeHandle);
    }

    private void checkNotDisposed() {
        if (nativeHandle == 0L) {
            throw new IllegalStateException("BroadcastResourceHost disposed");
        }
    }

    public void dispose() {
        // A second dispose throws from checkNotDisposed, because the handle was already set to
        // zero.
        dispatcher.checkUiThread();
        checkNotDisposed();
        if (nativeHandle != 0) {
            nativeDispose(nativeHandle);
            // Setting the handle to zero here stops release replies that arrive later from
            // reaching the native peer.
            nativeHandle = 0;
        }
        dispatcher.dispose();
    }

    @Override
    public void forceRequestBroadcastResource() {
        // Binder calls can arrive off the UI thread, so each one is handed to the dispatcher
        // rather than calling native code directly.
        dispatcher.runOnUiThread(() -> doForceRequestBroadcastResource());
    }

    @Override
    public void register(int resourceOwnership, int[] resourceIds) {
        // BroadcastResource passes -1 for plain init or 0 for owned init, together with its
        // default resource IDs.
        dispatcher.runOnUiThread(() -> doRegister(resourceOwnership, resourceIds));
    }

    @Override
    public void setResourceNeeded() {
        dispatcher.runOnUiThread(() -> doSetResourceNeeded());
    }

    @Override
    public void setResourceNotNeeded() {
        dispatcher.runOnUiThread(() -> doSetResourceNotNeeded());
    }

    @Override
    public void unregister() {
        dispatcher.runOnUiThread(() -> doUnregister());
    }

    private native void nativeForceRequestBroadcastResource(long nativeBroadcastResourceHost);

    // Called from native code.
    private void onResourceGranted(int resourceId) {
        dispatcher.checkUiThread();
        try {
            // On the client side this is reposted to the UI thread and reaches the
            // BroadcastResourceClient only while its session is set.
            hostClient.onResourceGranted(resourceId);
        } catch (RemoteException ex) {
            client.onError(ex);
        }
    }

    // Called from native code.
    private void onResourceReleaseRequested() {
        dispatcher.checkUiThread();
        try {
            hostClient.onResourceReleaseRequested(
                    new SyncResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            dispatcher.checkUiThread();
                            // The client can confirm after dispose, so a zero handle skips the
                            // native completion call.
                            if (nativeHandle != 0) {
                                nativeResourceReleaseCompleted(nativeHandle);
                            }
                        }
                    });
        } catch (RemoteException ex) {
            client.onError(ex);
        }
    }

    private native void nativeDispose(long nativeBroadcastResourceHost);

    private native void nativeRegister(
            long nativeBroadcastResourceHost, int resourceOwnership, int[] resourceIds);

    private native void nativeResourceReleaseCompleted(long nativeBroadcastResourceHost);

    private native void nativeSetResourceNeeded(long nativeBroadcastResourceHost);

    private native void nativeSetResourceNotNeeded(long nativeBroadcastResourceHost);

    private native void nativeUnregister(long nativeBroadcastResourceHost);
}
