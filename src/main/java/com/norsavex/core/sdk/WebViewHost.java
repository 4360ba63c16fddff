/*
 * Serves the remote IWebViewHost binder interface for one web view. Each incoming call is handed
 * to uiDispatcher, which runs a private helper that reads or changes webView or webWindow, or
 * calls a native scroll or fling method with nativeHandle. Getters return the helper's value
 * through runOnUiThreadBlockingNoException, while commands go through runOnUiThread. Events travel
 * the other way through methods such as onCreateWindow and onReceivedHttpError, which forward to
 * the remote IWebViewHostClient and pass any RemoteException to the Client error listener. A
 * static map shared by all instances parks WebContents for announced windows until a new host
 * adopts them or the window is cancelled, and browsing state crosses the binder in chunks via
 * ChunkedTransactionHelper.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IWebViewHost;
import com.norsavex.core.shared.IWebViewHostClient;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.WebContext;
import com.norsavex.core.shared.WebResourceRequest;
import com.norsavex.core.shared.WebResourceResponse;
import com.norsavex.core.shared.WebSessionParams;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.chromium.content_public.browser.WebContents;
import org.jni_zero.JNINamespace;

/**
 * Must be constructed on the UI thread, because the constructor checks the thread before calling
 * nativeInit.
 */
@JNINamespace("omi::android")
class WebViewHost extends IWebViewHost.Stub {
    private static final String TAG = "quarenex_WebViewHost";
    /**
     * Shared by all hosts: maps a window id (Long) to the WebContents of a window announced in
     * onCreateWindow. Entries leave when a host constructed with that WebContext adopts them, when
     * the window is cancelled, or when notifying the client fails.
     */
    private static final Map pendingWindowContents = new HashMap();
    /**
     * Next id handed out by onCreateWindow; it is post-incremented, so ids run 0, 1, 2 across all
     * instances.
     */
    private static long nextWindowId = 0;
    /**
     * Receives RemoteExceptions from calls to hostClient, so the event callbacks never throw them
     * to their caller.
     */
    private final Client errorListener;
    private final IWebViewHostClient hostClient;
    /**
     * Copied from the session params; read only when a failed restore has to create a fresh view
     * from a named browser context.
     */
    private boolean privateBrowsing;
    /**
     * Handle returned by nativeInit and passed to every native scroll and fling call; dispose sets
     * it to 0.
     */
    private long nativeHandle;
    /**
     * Null after dispose. It is also null from construction until restoreBrowsingState when the
     * params carried serialized browsing state; the helpers that dereference it expect it to be
     * set.
     */
    private OmiWebViewAndroid webView;
    private OmiWebWindowAndroid webWindow;
    /**
     * Every IWebViewHost method funnels its work through this dispatcher; dispose disposes it as
     * its final step.
     */
    private final DisposableTaskDispatcher uiDispatcher = new DisposableTaskDispatcher();
    /**
     * One instance serves every incoming chunk of setSerializedBrowsingState, so whatever it holds
     * between chunks persists across calls.
     */
    private final ChunkedTransactionHelper transactionHelper = new ChunkedTransactionHelper();

    /**
     * Returns the handle stored in nativeHandle, given the window's native pointer from
     * getNativeOmiWebWindowAndroid.
     */
    private static native long nativeInit(WebViewHost webViewHost, long nativeWebWindow);

    private native void nativeScrollBy(long nativeWebViewHost, int dx, int dy);

    private native void nativeScrollByAtPosition(long nativeWebViewHost, int x, int y, int dx, int dy);

    private native void nativeSetAddDeviceModelSuffixToUaString(long nativeWebViewHost, boolean addSuffix);

    private native void nativeStartFlingScroll(long nativeWebViewHost, float velocityX, float velocityY, boolean synthetic);

    private native void nativeStartFlingScrollAtPosition(
            long nativeWebViewHost, int x, int y, float velocityX, float velocityY, boolean synthetic);

    private native void nativeStopFlingScroll(long nativeWebViewHost);

    @Override // com.norsavex.core.shared.IWebViewHost
    public boolean canGoBackOrForward(final int steps) {
        return ((Boolean) this.uiDispatcher.runOnUiThreadBlockingNoException(
                () -> canMoveInHistory(steps))).booleanValue();
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void clearCache(final boolean includeDiskFiles) {
        // Uses runOnUiThread rather than the blocking variant, so nothing is returned or waited
        // for here.
        this.uiDispatcher.runOnUiThread(() -> clearCacheOnUiThread(includeDiskFiles));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void clearHistory() {
        this.uiDispatcher.runOnUiThread(() -> clearNavigationHistory());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void clearSslPreferences() {
        this.uiDispatcher.runOnUiThread(() -> resetSslPreferences());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void clickVirtualCursor(
            final int cursorX,
            final int cursorY,
            final int metaState,
            final boolean pressButton,
            final boolean releaseButton) {
        this.uiDispatcher.runOnUiThread(
                () -> clickCursor(cursorX, cursorY, metaState, pressButton, releaseButton));
    }

    /**
     * Must be called on the UI thread. It zeroes nativeHandle so that any later native scroll call
     * receives 0, disposes and drops the view, and then disposes the dispatcher.
     */
    public void dispose() {
        this.uiDispatcher.checkUiThread();
        long handle = this.nativeHandle;
        if (handle != 0) {
            this.nativeHandle = 0L;
        }
        if (this.webView != null) {
            this.webView.dispose();
        }
        this.webView = null;
        this.uiDispatcher.dispose();
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void exitFullscreen() {
        this.uiDispatcher.runOnUiThread(() -> exitFullscreenView());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public byte[] getCertificate() {
        // Returns whatever fetchCertificate yields on the UI thread, cast to byte[].
        return (byte[]) this.uiDispatcher.runOnUiThreadBlockingNoException(() -> fetchCertificate());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public ParcelableArrayOfByteArrays getCertificateChain() {
        return (ParcelableArrayOfByteArrays)
                this.uiDispatcher.runOnUiThreadBlockingNoException(() -> fetchCertificateChain());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public double getPageZoom() {
        return ((Double) this.uiDispatcher.runOnUiThreadBlockingNoException(() -> fetchPageZoom()))
                .doubleValue();
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void getSerializedBrowsingState(final ResultReceiver resultReceiver) {
        // The reply reaches the caller through resultReceiver, not as a return value;
        // sendBrowsingState sets the result codes.
        this.uiDispatcher.runOnUiThread(() -> sendBrowsingState(resultReceiver));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public String getTitle() {
        return (String) this.uiDispatcher.runOnUiThreadBlockingNoException(() -> fetchTitle());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public String getUrl() {
        return (String) this.uiDispatcher.runOnUiThreadBlockingNoException(() -> fetchUrl());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void goBackOrForward(final int steps) {
        this.uiDispatcher.runOnUiThread(() -> moveInHistory(steps));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public boolean isScrollOffsetAtTop() {
        // The lambda reads webView later on the UI thread, not when this call is made.
        return ((Boolean) this.uiDispatcher.runOnUiThreadBlockingNoException(
                () -> this.webView.isScrollOffsetAtTop())).booleanValue();
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void loadUrl(final String url, final Map headers) {
        // headers may be null, in which case loadUrlOnUiThread uses the overload without headers.
        this.uiDispatcher.runOnUiThread(() -> loadUrlOnUiThread(headers, url));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void onCreateWindowCancelled(final WebContext webContext) {
        // Hands the WebContents parked under this window id to native code via
        // cancelCreatedWindow.
        this.uiDispatcher.runOnUiThread(() -> cancelCreatedWindow(webContext));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void postUrl(final String url, final byte[] postData) {
        this.uiDispatcher.runOnUiThread(() -> postUrlOnUiThread(url, postData));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void reload() {
        this.uiDispatcher.runOnUiThread(() -> reloadPage());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void resumeLoadingCreatedWindow() {
        this.uiDispatcher.runOnUiThread(() -> resumeCreatedWebContents());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void scrollBy(final int dx, final int dy) {
        this.uiDispatcher.runOnUiThread(() -> scrollViewBy(dx, dy));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void scrollByAtPosition(
            final int viewX, final int viewY, final int dx, final int dy) {
        this.uiDispatcher.runOnUiThread(() -> scrollViewAtPosition(viewX, viewY, dx, dy));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setDefaultPageZoom(final double pageZoom) {
        this.uiDispatcher.runOnUiThread(() -> setDefaultZoomLevel(pageZoom));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setPageZoom(final double pageZoom) {
        this.uiDispatcher.runOnUiThread(() -> setPageZoomLevel(pageZoom));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setProcessAsImportant(final boolean important) {
        this.uiDispatcher.runOnUiThread(() -> setProcessImportant(important));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setSerializedBrowsingState(final ChunkedTransactionData dataChunk) {
        // Each call delivers one chunk, and restoreBrowsingState acts only when the helper returns
        // a non-null bundle.
        this.uiDispatcher.runOnUiThread(() -> restoreBrowsingState(dataChunk));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setShouldResumeRequestsForCreatedWindow(final boolean setEnabled) {
        this.uiDispatcher.runOnUiThread(() -> setResumeRequestsForCreatedWindow(setEnabled));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void setVirtualCursorPosition(final int x, final int y) {
        this.uiDispatcher.runOnUiThread(() -> setCursorPosition(x, y));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void startFlingScroll(
            final float velocityX, final float velocityY, final boolean isSyntheticScroll) {
        this.uiDispatcher.runOnUiThread(() -> startFling(velocityX, velocityY, isSyntheticScroll));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void startFlingScrollAtPosition(
            final int vx,
            final int vy,
            final float cursorX,
            final float cursorY,
            final boolean isSyntheticScroll) {
        this.uiDispatcher.runOnUiThread(
                () -> startFlingAtPosition(vx, vy, cursorX, cursorY, isSyntheticScroll));
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void stopFlingScroll() {
        this.uiDispatcher.runOnUiThread(() -> stopFling());
    }

    @Override // com.norsavex.core.shared.IWebViewHost
    public void stopLoading() {
        this.uiDispatcher.runOnUiThread(() -> stopPageLoading());
    }

    /**
     * Receives the WebContents removed from the shared map when a window is cancelled; this is
     * null for an id that is not in the map.
     */
    private static native void nativeOnCreateWindowCancelled(WebContents webContents);

    /**
     * Callback for RemoteExceptions raised while notifying the remote hostClient.
     */
    public interface Client {
        void onError(Exception error);
    }

    private void scrollViewBy(int x, int y) {
        // Runs on the UI thread via scrollBy and passes nativeHandle, which is 0 after dispose.
        nativeScrollBy(this.nativeHandle, x, y);
    }

    private void stopFling() {
        nativeStopFlingScroll(this.nativeHandle);
    }

    private void setCursorPosition(int x, int y) {
        this.webView.setVirtualCursorPosition(x, y);
    }

    private void scrollViewAtPosition(int x, int y, int dx, int dy) {
        nativeScrollByAtPosition(this.nativeHandle, x, y, dx, dy);
    }

    private void startFling(float vx, float vy, boolean synthetic) {
        nativeStartFlingScroll(this.nativeHandle, vx, vy, synthetic);
    }

    /**
     * Forwards its int pair as the native x and y position and its float pair as the native
     * velocities, in that order.
     */
    private void startFlingAtPosition(int vx, int vy, float cursorX, float cursorY, boolean synthetic) {
        nativeStartFlingScrollAtPosition(
                this.nativeHandle, vx, vy, cursorX, cursorY, synthetic);
    }

    /**
     * Must run on the UI thread, and nativeInit must come before the user-agent call because that
     * call takes the new handle. When no serialized state is coming, the view is built from the
     * WebContents parked under params.webContext's id, or from contentsParam when there is none.
     * Example: onCreateWindow parks contents under id 3 and params.webContext has id 3 with no
     * saved state, so the map entry is removed and the view wraps those contents.
     */
    public WebViewHost(WebSessionParams params, long contentsParam, OmiWebWindowAndroid webWindow, Client errorListener) {
        WebContents webContents;
        this.uiDispatcher.checkUiThread();
        this.hostClient = params.webViewHostClient;
        this.errorListener = errorListener;
        this.nativeHandle = nativeInit(this, webWindow.getNativeOmiWebWindowAndroid());
        nativeSetAddDeviceModelSuffixToUaString(this.nativeHandle, params.addDeviceModelSuffixToUaString);
        // Turns off the window's built-in SSL error page before any view exists.
        webWindow.setDefaultSslErrorPageEnabled(false);
        this.privateBrowsing = params.privateBrowsing;
        WebContext webContext = params.webContext;
        if (webContext != null) {
            // Uses remove, not get, so each parked WebContents can be adopted by one host only; an
            // unknown id yields null, which leads to the contentsParam branch below.
            webContents = (WebContents) pendingWindowContents.remove(Long.valueOf(webContext.getId()));
        } else {
            webContents = null;
        }
        // With serialized state pending, no view is created here, and restoreBrowsingState creates
        // it later.
        if (!params.hasSerializedBrowsingState) {
            if (webContents == null) {
                this.webView = webWindow.createOmiWebViewAndroid(contentsParam, 0L, true);
            } else {
                this.webView = webWindow.createOmiWebViewAndroid(webContents, true);
            }
        }
        // Assigned last; restoreBrowsingState and the window helpers read it.
        this.webWindow = webWindow;
    }

    /**
     * Replies with code -1 and no bundle when the state can't be obtained. Otherwise it copies the
     * buffer's remaining bytes under "buffer_data" (2048 bytes left gives a 2048-byte array) and
     * lets ChunkedTransactionHelper split the bundle, each piece going out through sendDataChunk.
     * A RemoteException is logged and not rethrown. Needs webView to be set.
     */
    private void sendBrowsingState(final ResultReceiver resultReceiver) {
        ByteBuffer contentsStateAsByteBuffer = WebContentsStateBridge.getContentsStateAsByteBuffer(this.webView.getWebContents());
        if (contentsStateAsByteBuffer == null) {
            resultReceiver.send(-1, (Bundle) null);
            return;
        }
        Bundle bundle = new Bundle();
        byte[] stateBytes = new byte[contentsStateAsByteBuffer.remaining()];
        // get copies the bytes and advances the buffer's position past them.
        contentsStateAsByteBuffer.get(stateBytes, 0, stateBytes.length);
        bundle.putByteArray("buffer_data", stateBytes);
        ChunkedTransactionHelper.Sender sender =
                chunkedTransactionData -> sendDataChunk(resultReceiver, chunkedTransactionData);
        try {
            ChunkedTransactionHelper.sendBundle(bundle, sender);
        } catch (RemoteException e) {
            Log.e(TAG, "getSerializedBrowsingState() failed", e);
        }
    }

    /**
     * Wraps one chunk under key "data" with result code 0, which differs from the -1 that
     * sendBrowsingState uses for failure.
     */
    private static void sendDataChunk(ResultReceiver resultReceiver, ChunkedTransactionData chunkedTransactionData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", chunkedTransactionData);
        resultReceiver.send(0, bundle);
    }

    private void loadUrlOnUiThread(Map headers, String url) {
        // Clears the window's discard state before navigating, as postUrlOnUiThread also does.
        this.webWindow.clearDiscard();
        if (headers != null) {
            this.webView.loadUrl(url, headers);
        } else {
            this.webView.loadUrl(url);
        }
    }

    private void postUrlOnUiThread(String url, byte[] postData) {
        this.webWindow.clearDiscard();
        this.webView.postUrl(url, postData);
    }

    private void reloadPage() {
        this.webView.reload();
    }

    private String fetchUrl() {
        return this.webView.getUrl();
    }

    private String fetchTitle() {
        return this.webView.getTitle();
    }

    private void moveInHistory(int step) {
        this.webView.moveInHistory(step);
    }

    private void stopPageLoading() {
        this.webView.stopLoading();
    }

    private void setPageZoomLevel(double pageZoom) {
        this.webView.setPageZoom(pageZoom);
    }

    private void setDefaultZoomLevel(double pageZoom) {
        this.webView.setDefaultPageZoom(pageZoom);
    }

    private Double fetchPageZoom() {
        // Autoboxed to Double so that getPageZoom can cast the result and unbox it.
        return this.webView.getPageZoom();
    }

    /**
     * Forwards to the remote client; a RemoteException goes to errorListener instead of escaping
     * to the caller.
     */
    void onDidStartNavigation(String url) {
        try {
            this.hostClient.onDidStartNavigation(url);
        } catch (RemoteException e) {
            this.errorListener.onError(e);
        }
    }

    /**
     * Follows the same forwarding and error rule as onDidStartNavigation.
     */
    private void onHandleContextMenu(int x, int y, String url) {
        try {
            this.hostClient.onHandleContextMenu(x, y, url);
        } catch (RemoteException e) {
            this.errorListener.onError(e);
        }
    }

    void onVisibleSSLStateChanged(int state) {
        try {
            this.hostClient.onVisibleSSLStateChanged(state);
        } catch (RemoteException e) {
            this.errorListener.onError(e);
        }
    }

    private void onBoundsChanged(int x, int y, int width, int height) {
        // Checks the thread, then resizes the view directly without going through the dispatcher.
        this.uiDispatcher.checkUiThread();
        this.webView.setBounds(x, y, width, height);
    }

    private void onReceivedHttpError(
            String url,
            String method,
            boolean isOutermostMain,
            boolean hasUserGesture,
            String[] requestHeaderNames,
            String[] requestHeaderValues,
            String mimeType,
            String encoding,
            int statusCode,
            String reasonPhrase,
            String[] responseHeaderNames,
            String[] responseHeaderValues) {
        // Passes the header name and value arrays unchanged into the request and response objects
        // sent to the client.
        this.uiDispatcher.checkUiThread();
        try {
            this.hostClient.onReceivedHttpError(
                    new WebResourceRequest(
                            url,
                            method,
                            isOutermostMain,
                            hasUserGesture,
                            requestHeaderNames,
                            requestHeaderValues),
                    new WebResourceResponse(
                            mimeType,
                            encoding,
                            statusCode,
                            reasonPhrase,
                            responseHeaderNames,
                            responseHeaderValues));
        } catch (RemoteException e) {
            this.errorListener.onError(e);
        }
    }

    /**
     * Parks the new window's WebContents under a fresh id before telling the client, so that a
     * host constructed from that WebContext, or onCreateWindowCancelled, can find it. If the
     * client call fails, the entry is removed again. Example: with nextWindowId at 5, the contents
     * are stored under 5 and the counter becomes 6, even when the call fails.
     */
    private void onCreateWindow(
            boolean isUserGesture,
            boolean isPopup,
            WebContents contents,
            String url) {
        this.uiDispatcher.checkUiThread();
        WebContext id = new WebContext(nextWindowId++);
        pendingWindowContents.put(id.getId(), contents);
        try {
            this.hostClient.onCreateWindow(isUserGesture, isPopup, id, url);
        } catch (RemoteException e) {
            this.errorListener.onError(e);
            pendingWindowContents.remove(id.getId());
        }
    }

    /**
     * Called once per incoming chunk, and reads "serializedBrowsingState" plus an optional
     * "browserContext". After a failed restore, a host with no view yet gets a fresh one from the
     * named browser context (0 when no name is given), and a host that already has a view keeps
     * it. After a successful restore it throws IllegalArgumentException if the window already has
     * a focused view; otherwise the new view wraps the restored contents.
     */
    private void restoreBrowsingState(ChunkedTransactionData chunkedTransactionData) {
        Bundle bundle = this.transactionHelper.receiveBundleChunk(chunkedTransactionData);
        if (bundle == null) {
            return;
        }
        // Sets the class loader before reading, so the bundle's contents unparcel with this
        // class's loader.
        bundle.setClassLoader(getClass().getClassLoader());
        byte[] serializedState = bundle.getByteArray("serializedBrowsingState");
        String browserContextName = bundle.getString("browserContext");
        // Checked only when assertions are enabled; otherwise the array goes straight into the
        // restore call.
        assert serializedState != null;
        WebContents contents = WebContentsStateBridge.restoreContentsFromByteBuffer(serializedState, false, false, browserContextName);
        if (contents == null) {
            Log.d(TAG, "This serializedBrowsingState is corrupted, stop restoring");
            if (this.webView == null) {
                long browserContext = 0;
                if (browserContextName != null) {
                    browserContext =
                            BrowserHost.getInstance().getExternalNamedBrowserContext(browserContextName, this.privateBrowsing);
                }
                this.webView = this.webWindow.createOmiWebViewAndroid(browserContext, 0L, true);
                return;
            }
            return;
        }
        if (this.webWindow.getFocusedView() != null) {
            throw new IllegalArgumentException("More than one view is not supported yet");
        }
        this.webView = this.webWindow.createOmiWebViewAndroid(contents, true);
    }

    private void clearCacheOnUiThread(boolean includeDiskFiles) {
        this.webView.clearCache(includeDiskFiles);
    }

    private void clearNavigationHistory() {
        this.webView.clearHistory();
    }

    private void setResumeRequestsForCreatedWindow(boolean enable) {
        // Acts on the window, not the view, so it does not depend on webView being set.
        this.webWindow.setShouldResumeRequestsForCreatedWindow(enable);
    }

    private void setProcessImportant(boolean isImportant) {
        this.webView.setProcessAsImportant(isImportant);
    }

    private void clickCursor(int cursorX, int cursorY, int metaState, boolean pressButton, boolean releaseButton) {
        this.webView.clickVirtualCursor(cursorX, cursorY, metaState, pressButton, releaseButton);
    }

    private static void cancelCreatedWindow(WebContext webContext) {
        // Static because it touches only the shared map. An id that is no longer present makes
        // remove return null, and that null is what reaches the native call.
        nativeOnCreateWindowCancelled((WebContents) pendingWindowContents.remove(Long.valueOf(webContext.getId())));
    }

    private void resumeCreatedWebContents() {
        this.webView.resumeLoadingCreatedWebContents();
    }

    private byte[] fetchCertificate() {
        return this.webView.getCertificate();
    }

    private ParcelableArrayOfByteArrays fetchCertificateChain() {
        // Wraps the chain array in the parcelable type that the binder interface returns.
        return new ParcelableArrayOfByteArrays(this.webView.getCertificateChain());
    }

    private void resetSslPreferences() {
        this.webView.clearSslPreferences();
    }

    private Boolean canMoveInHistory(int step) {
        // Returns a Boolean, which canGoBackOrForward casts and unboxes.
        return this.webView.canMoveInHistory(step);
    }

    private void exitFullscreenView() {
        this.webView.exitFullscreen();
    }
}
