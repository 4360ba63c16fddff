/*
 * Acts as the Binder-side host for one remote web view session and forwards each incoming
 * IViewBaseHost call to an OmiWebWindowAndroid and the objects around it. The constructor builds
 * the WindowAndroid, CompositorController, client adapter, web window and MediaSessionHost. It
 * creates the BrowserMediaClient through the task dispatcher. Most calls are fire-and-forget: each
 * lambda is handed to the DisposableTaskDispatcher and runs a small private UI-thread helper.
 * Getters and surface changes use the blocking dispatcher variants, so the calling thread waits
 * for the UI-thread result. dispose() must run on the UI thread; it tears everything down and
 * nulls the fields that the helpers read.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.norsavex.core.shared.BaseSessionParams;
import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IAccessibilityNodeProviderHost;
import com.norsavex.core.shared.IInputMethodManagerProxy;
import com.norsavex.core.shared.IMediaSessionHost;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.SyncResultReceiver;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.chromium.base.TraceEvent;
import org.chromium.ui.base.WindowAndroid;

class ViewBaseHost extends IViewBaseHost.Stub {
    /**
     * Callbacks to the owner of this host. onError receives exceptions from the adapter, the media
     * client and the JS transaction check. canUpdateMediaComponentsPreferences decides whether
     * applyMediaComponentsPreferences acts or only logs.
     */
    public interface Client {
        void onError(Exception exception);
        boolean canUpdateMediaComponentsPreferences();
    }

    private WindowAndroid windowAndroid;
    private CompositorController compositorController;
    private OmiWebViewAndroidClientAdapter viewClientAdapter;
    private OmiWebWindowAndroid webWindow;
    private BrowserMediaClient mediaClient;
    private MediaSessionHost mediaSessionHost;
    /**
     * Null when no chunked JS interface result is being collected. Otherwise it holds the id of
     * the transaction whose chunks are still arriving. It is read and written on the calling
     * thread, not through the dispatcher.
     */
    private Integer jsTransactionId;
    /**
     * Accumulates ChunkedTransactionData pieces until a whole Bundle can be rebuilt for
     * javascriptInterfaceMethodCallResult.
     */
    private final ChunkedTransactionHelper chunkedTransactionHelper = new ChunkedTransactionHelper();
    /**
     * Every UI-thread hop in this class goes through this dispatcher. It is disposed last in
     * dispose(), after the objects its tasks touch.
     */
    private final DisposableTaskDispatcher taskDispatcher = new DisposableTaskDispatcher();
    private final Client client;
    /**
     * Set by pauseOnUi and resumeOnUi to track whether the window was last paused or resumed.
     */
    private boolean resumed;
    /**
     * Despite its name, this holds the last surface passed to applySurface. It is kept so that
     * surface can be released when a newer one replaces it.
     */
    private Surface videoSurface;

    /**
     * Must be called on the UI thread; checkUiThread enforces this before any object is built.
     */
    public ViewBaseHost(BaseSessionParams params, Context appContext, Client client) {
        TraceEvent.begin("ViewBaseHost.ViewBaseHost");
        taskDispatcher.checkUiThread();

        this.client = client;
        windowAndroid = new WindowAndroid(appContext);

        compositorController = new CompositorController(windowAndroid);
        // mediaClient is assigned inside a dispatched task, not inline. registerAndResume,
        // applyVideoSurface, applyVolume and dispose read it and therefore rely on that task
        // having run.
        taskDispatcher.runOnUiThread(() -> initMediaClient(params));

        // Window events from the adapter reach the remote client and the input method proxy taken
        // from the session params. Adapter failures are reported through client.onError.
        viewClientAdapter = new OmiWebViewAndroidClientAdapter(
                params.viewBaseHostClient,
                params.inputMethodManagerProxy, client::onError
        );
        // The FrameLayout serves as the container view that the web window is built on.
        FrameLayout frameLayout = new FrameLayout(appContext);
         webWindow = new OmiWebWindowAndroid(
                 frameLayout,
                 viewClientAdapter,
                 params.contentWidth,
                 params.contentHeight,
                 params.faviconsEnabled,
                 windowAndroid,
                 compositorController);
        // The method reference is bound to this webWindow instance. The session host therefore
        // asks it for the primary view's media session on each use instead of capturing one now.
        mediaSessionHost = new MediaSessionHost(webWindow::getPrimaryViewMediaSession);

        TraceEvent.end("ViewBaseHost.ViewBaseHost");
    }

    private void initMediaClient(BaseSessionParams params) {
        mediaClient = new BrowserMediaClient(params.viewBaseHostClient, client::onError);
    }

    @Override
    public void acceptAutofillSuggestion(final long id, final int index) {
        taskDispatcher.runOnUiThread(() -> acceptAutofill(id, index));
    }

    @Override
    public void activate() {
        // Registration and resumption happen on the UI thread in registerAndResume.
        taskDispatcher.runOnUiThread(this::registerAndResume);
    }

    @Override
    public void addJavascriptInterface(Bundle args) {
        taskDispatcher.runOnUiThread(() -> addJsInterface(args));
    }

    @Override
    public void allowParentalControlQuery(final long id) {
        taskDispatcher.runOnUiThread(() -> allowParentalControl(id));
    }

    @Override
    public void cancelAutofill(final long id) {
        taskDispatcher.runOnUiThread(() -> abortAutofill(id));
    }

    @Override
    public void deleteAutofillSuggestion(final long id, final int index) {
        taskDispatcher.runOnUiThread(() -> deleteAutofill(id, index));
    }

    @Override
    public void denyParentalControlQuery(final long id) {
        taskDispatcher.runOnUiThread(() -> denyParentalControl(id));
    }

    @Override
    public void discard(boolean flushCache) {
        // flushCache is passed through unchanged to the window's discard.
        taskDispatcher.runOnUiThread(() -> applyDiscard(flushCache));
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent e) {
        taskDispatcher.runOnUiThread(() -> applyGenericMotion(e));
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent, int unicodeChar) {
        // The key event is wrapped with its unicode character on the UI thread in applyKeyEvent.
        // The true result is likewise returned without waiting.
        taskDispatcher.runOnUiThread(() -> applyKeyEvent(keyEvent, unicodeChar));
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        taskDispatcher.runOnUiThread(() -> forwardTouchEvent(event));
        return true;
    }

    /**
     * UI-thread only. The media client is unregistered by window id first, while webWindow still
     * exists to supply that id. Each object is then disposed and its field nulled, so helpers that
     * run later find null fields.
     */
    public void dispose() {
        TraceEvent.begin("ViewBaseHost.dispose");
        taskDispatcher.checkUiThread();
        BrowserHost.getInstance().releaseMediaClient(webWindow.getWindowId());

        mediaSessionHost.dispose();
        mediaSessionHost = null;
        webWindow.dispose();
        webWindow = null;
        viewClientAdapter = null;
        mediaClient.dispose();
        mediaClient = null;
        compositorController.dispose();
        compositorController = null;
        windowAndroid.destroy();
        windowAndroid = null;

        // Disposed last, after the window, media client and compositor it dispatches work to.
        taskDispatcher.dispose();

        TraceEvent.end("ViewBaseHost.dispose");
    }

    @Override
    public void evaluateJavascript(String script, SyncResultReceiver resultReceiver) {
        taskDispatcher.runOnUiThread(() -> evaluateJavascriptOnUi(script, resultReceiver));
    }

    @Override
    public void filterUrlRequest(long id, String referrer, String action) {
        taskDispatcher.runOnUiThread(() -> filterUrl(id, action));
    }

    @Override
    public IAccessibilityNodeProviderHost getAccessibilityNodeProviderHost(final int virtualViewId, final int framePageId) {
        // Blocks the calling thread until the UI thread returns the provider host for this virtual
        // view and frame page.
        return taskDispatcher.runOnUiThreadBlockingNoException(() -> getAccessibilityHost(virtualViewId, framePageId));
    }

    @Override
    public String getConnectionInfoDisplayString() {
        return taskDispatcher.runOnUiThreadBlockingNoException(this::getConnectionInfo);
    }

    @Override
    public void getMediaObjectInfo(SyncResultReceiver resultReceiver) {
        taskDispatcher.runOnUiThread(() -> applyMediaObjectInfo(resultReceiver));
    }

    @Override
    public IMediaSessionHost getMediaSessionHost() {
        // Returned directly without a thread hop. The field is set once in the constructor and
        // nulled only in dispose.
        return mediaSessionHost;
    }

    public OmiWebWindowAndroid getOmiWebWindowAndroid() {
        // UI-thread only. Returns null once dispose has run.
        taskDispatcher.checkUiThread();
        return webWindow;
    }

    @Override
    public String getPref(final String key) {
        return taskDispatcher.runOnUiThreadBlockingNoException(() -> readPref(key));
    }

    @Override
    public int[] getRendererProcessesPIDs() {
        return taskDispatcher.runOnUiThreadBlockingNoException(this::getRendererPids);
    }

    @Override
    public Bitmap getVirtualCursorBitmap() {
        return taskDispatcher.runOnUiThreadBlockingNoException(this::getCursorBitmap);
    }

    @Override
    public Point getVirtualCursorHotspot() {
        return taskDispatcher.runOnUiThreadBlockingNoException(this::getCursorHotspot);
    }

    @Override
    public void handleClientCertificateResponse(long id, String keyAlgorithm, byte[] keyBytes, ParcelableArrayOfByteArrays derBytes) {
        taskDispatcher.runOnUiThread(() -> handleClientCertificate(keyAlgorithm, keyBytes, derBytes, id));
    }

    @Override
    public void handleHttpAuthResponse(long id, String username, String password) {
        taskDispatcher.runOnUiThread(() -> applyHttpAuth(id, username, password));
    }

    @Override
    public void handleJsDialogResponse(long id, boolean result, String text) {
        taskDispatcher.runOnUiThread(() -> applyJsDialog(id, result, text));
    }

    @Override
    public void handlePermissionRequestResponse(long id, boolean result) {
        taskDispatcher.runOnUiThread(() -> applyPermissionRequest(id, result));
    }

    @Override
    public void handleSelectPopupResponse(long id, int[] result) {
        taskDispatcher.runOnUiThread(() -> applySelectPopup(id, result));
    }

    @Override
    public void handleSslErrorResponse(long id, int result) {
        taskDispatcher.runOnUiThread(() -> runSslErrorCallback(id, result));
    }

    @Override
    public void javascriptInterfaceMethodCallResult(int transactionId, ChunkedTransactionData chunk) {
        // A non-null jsTransactionId means another transaction's chunks are still being collected.
        // Example: while chunks for id 7 are arriving, a chunk for id 9 is reported through
        // onError and dropped, and collection of id 7 continues. The Integer is unboxed for the
        // comparison with the int.
        if (jsTransactionId != null && jsTransactionId != transactionId) {
            client.onError(new RuntimeException("Interleaved JS interface transaction detected " +
                    "(id " + transactionId + " while handling " + jsTransactionId + ")"));
            return;
        }

        jsTransactionId = transactionId;
        // receiveBundleChunk returns null until the final chunk has arrived. Example: a result
        // split into three chunks yields null twice, keeping jsTransactionId set, and the Bundle
        // on the third.
        Bundle args = chunkedTransactionHelper.receiveBundleChunk(chunk);
        if (args == null) return;

        // The transaction id is cleared before delivery, so the next transaction's first chunk
        // passes the interleave check.
        jsTransactionId = null;
        taskDispatcher.runOnUiThread(() -> deliverJsInterfaceResult(transactionId, args));
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return taskDispatcher.runOnUiThreadBlockingNoException(this::checkIsTextEditor);
    }

    @Override
    public Bundle onCreateInputConnection(final EditorInfo editorInfo) {
        // Blocks until the UI thread has built the bundle, or null if the window offers no input
        // connection.
        return taskDispatcher.runOnUiThreadBlockingNoException(() -> createInputConnectionBundle(editorInfo));
    }

    @Override
    public void pause() {
        taskDispatcher.runOnUiThread(this::pauseOnUi);
    }

    @Override
    public void raiseJavascriptInterfaceEvent(String itemName, String propertyName, String errorCode, Bundle propertyValue) {
        taskDispatcher.runOnUiThread(() -> raiseJsInterfaceEvent(itemName, propertyName, errorCode, propertyValue));
    }

    @Override
    public void removeJavascriptInterface(String name, String errorCode) {
        taskDispatcher.runOnUiThread(() -> removeJsInterface(name, errorCode));
    }

    @Override
    public void resume() {
        taskDispatcher.runOnUiThread(this::resumeOnUi);
    }

    @Override
    public void setClientFocus(boolean hasFocus) {
        taskDispatcher.runOnUiThread(() -> applyClientFocus(hasFocus));
    }

    @Override
    public void setFrozen(boolean frozen) {
        taskDispatcher.runOnUiThread(() -> applyFrozen(frozen));
    }

    @Override
    public void setInputMethodManagerProxy(IInputMethodManagerProxy inputMethodManagerProxy) {
        taskDispatcher.runOnUiThread(() -> applyInputMethodManagerProxy(inputMethodManagerProxy));
    }

    @Override
    public void setKeyEventsDefaultHandlingEnabled(boolean enabled) {
        taskDispatcher.runOnUiThread(() -> webWindow.setKeyEventsDefaultHandlingEnabled(enabled));
    }

    @Override
    public void setMediaComponentsPreferences(boolean audioEnabled, String[] audioLangs, boolean textEnabled, boolean forcedTextEnabled,
                                              String[] textLangs, boolean highDRange, int maxVideoWidth, int maxVideoHeight) {
        taskDispatcher.runOnUiThread(() -> applyMediaComponentsPreferences(audioEnabled, audioLangs,
                textEnabled, forcedTextEnabled, textLangs, highDRange, maxVideoWidth, maxVideoHeight));
    }

    @Override
    public void setPref(final String key, final String value) {
        taskDispatcher.runOnUiThread(() -> applyPref(key, value));
    }

    @Override
    public void setRendererPriorityPolicy(int policyValue) {
        taskDispatcher.runOnUiThread(() -> applyRendererPriority(policyValue));
    }

    @Override
    public void setSurface(Surface surface, int format, int width, int height, boolean isInputEvent) {
        // Blocking, so the compositor has switched to the new surface before this call returns to
        // the caller.
        taskDispatcher.runOnUiThreadBlocking(() -> applySurface(surface, format, width, height, isInputEvent));
    }

    @Override
    public void setUserScript(String source) {
        taskDispatcher.runOnUiThread(() -> applyUserScript(source));
    }

    @Override
    public void setVideoSurface(long id, Surface surface) {
        // Also blocking, so the media client holds the player's surface before the call returns.
        taskDispatcher.runOnUiThreadBlocking(() -> applyVideoSurface(id, surface));
    }

    @Override
    public void setVolume(float volume) {
        taskDispatcher.runOnUiThread(() -> applyVolume(volume));
    }

    @Override
    public void switchMediaObjectTrack(int kind, String language, int authority, boolean isAudio, SyncResultReceiver resultReceiver) {
        taskDispatcher.runOnUiThread(() -> applySwitchMediaObjectTrack(kind, language, authority, isAudio, resultReceiver));
    }

    @Override
    public void updateClipRect(Rect clip) {
        taskDispatcher.runOnUiThread(() -> applyClipRect(clip));
    }

    @Override
    public void updateSize(Rect rect, boolean applyTransforms) {
        taskDispatcher.runOnUiThread(() -> applySize(applyTransforms, rect));
    }

    // UI Thread functions
    private void acceptAutofill(final long id, final int index) {
        webWindow.acceptAutofillSuggestion(id, index);
    }

    private void allowParentalControl(final long id) {
        webWindow.allowParentalControlQuery(id);
    }

    private void registerAndResume() {
        // Goes through the public resume(), which hands resumeOnUi to the dispatcher again rather
        // than calling it directly. The media client is then registered under this window's id.
        resume();
        BrowserHost.getInstance().addMediaClient(webWindow.getWindowId(), mediaClient);
    }

    private void abortAutofill(final long id) {
        webWindow.cancelAutofill(id);
    }

    private void addJsInterface(Bundle args) {
        webWindow.addJavascriptInterface(args);
    }

    private void applyClipRect(Rect clip) {
        viewClientAdapter.updateClipRect(clip);
    }

    private void applyClientFocus(boolean hasFocus) {
        // Called on every focus update, before the early return. The check below then skips
        // requestFocus or clearFocus when the window already has the requested focus state.
        webWindow.enableViewsNotFocusedByDefault();
        if (webWindow.hasFocus() == hasFocus) {
            return;
        }
        if (hasFocus) {
            webWindow.requestFocus();
        } else {
            webWindow.clearFocus();
        }
    }

    private void applyDiscard(boolean flushCache) {
        webWindow.discard(flushCache);
    }

    private void applyFrozen(boolean frozen) {
        webWindow.setFrozen(frozen);
    }

    private void applyGenericMotion(MotionEvent e) {
        webWindow.dispatchGenericMotionEvent(e);
    }

    private void applyHttpAuth(final long id, final String username, final String password) {
        webWindow.handleHttpAuthResponse(id, username, password);
    }

    private void applyInputMethodManagerProxy(IInputMethodManagerProxy inputMethodManagerProxy) {
        viewClientAdapter.setInputMethodManagerProxy(inputMethodManagerProxy);
    }

    private void applyJsDialog(long id, boolean result, String text) {
        webWindow.handleJsDialogResponse(id, result, text);
    }

    private void applyKeyEvent(KeyEvent keyEvent, final int unicodeChar) {
        webWindow.dispatchKeyEvent(new OmiKeyEvent(keyEvent, unicodeChar));
    }

    private void applyMediaComponentsPreferences(boolean audioEnabled, String[] audioLangs, boolean textEnabled, boolean forcedTextEnabled,
                                                 String[] textLangs, boolean highDRange, int maxVideoWidth, int maxVideoHeight) {
        // When the client refuses, the preferences are logged as skipped and never reach the
        // window.
        if (!client.canUpdateMediaComponentsPreferences()) {
            Log.w("quarenex_ViewBaseHost", "Media components preferences are skipped");
            return;
        }
        webWindow.setMediaComponentsPreferences(audioEnabled, audioLangs, textEnabled, forcedTextEnabled,
                textLangs, highDRange, maxVideoWidth, maxVideoHeight);
    }

    private void applyMediaObjectInfo(SyncResultReceiver resultReceiver) {
        webWindow.getMediaObjectInfo(resultReceiver);
    }

    private void applyPermissionRequest(final long id, final boolean result) {
        webWindow.handlePermissionRequestResponse(id, result);
    }

    private void applyPref(final String key, final String value) {
        webWindow.setPref(key, value);
    }

    private void applyRendererPriority(final int policyValue) {
        webWindow.setRendererPriorityPolicy(policyValue);
    }

    private void applySelectPopup(long id, int[] result) {
        webWindow.handleSelectPopupResponse(id, result);
    }

    private void applySize(boolean applyTransforms, Rect rect) {
        // With transforms, the window keeps its size and is scaled to the rect, offset to the
        // rect's corner. Example: a 1920x1080 window and a 960x540 rect at (100,50) give scale 0.5
        // by 0.5 and offset (100,50). The float cast keeps 960/1920 from truncating to 0.
        if (applyTransforms) {
            webWindow.setTransformation(
                    (float) rect.width() / webWindow.getWidth(),
                    (float) rect.height() / webWindow.getHeight(),
                    new Point(rect.left, rect.top));
        } else {
            // Without transforms, the window itself is resized to the rect's width and height, and
            // the rect's position is not used.
            webWindow.setSize(rect.width(), rect.height());
        }
    }

    private void applySurface(Surface surface, int format, int width, int height, boolean isInputEvent) {
        // The compositor receives the new surface first. Only then is the previously stored
        // surface released, so the compositor is not left holding a released surface.
        compositorController.setSurface(surface, format, width, height, isInputEvent);
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        videoSurface = surface;
    }

    private void applySwitchMediaObjectTrack(int kind, String language, int authority, boolean isAudio, SyncResultReceiver resultReceiver) {
        webWindow.switchMediaObjectTrack(kind, language, authority, isAudio, resultReceiver);
    }

    private void applyUserScript(String source) {
        webWindow.setUserScript(source);
    }

    private void applyVideoSurface(long playerId, Surface surface) {
        mediaClient.setSurface(playerId, surface);
    }

    private void applyVolume(float volume) {
        mediaClient.setVolume(volume);
    }

    /**
     * Boxed Boolean so the value fits the dispatcher's generic blocking call. It unboxes for
     * onCheckIsTextEditor.
     */
    private Boolean checkIsTextEditor() {
        return webWindow.onCheckIsTextEditor();
    }

    private Bitmap getCursorBitmap() {
        return webWindow.getVirtualCursorBitmap();
    }

    private Point getCursorHotspot() {
        return webWindow.getVirtualCursorHotspot();
    }

    private int[] getRendererPids() {
        return webWindow.getRendererProcessesPIDs();
    }

    private AccessibilityNodeProviderHost getAccessibilityHost(int virtualViewId, int framePageId) {
        return webWindow.getAccessibilityNodeProviderHost(virtualViewId, framePageId);
    }

    private void deleteAutofill(final long id, final int index) {
        webWindow.deleteAutofillSuggestion(id, index);
    }

    private Bundle createInputConnectionBundle(final EditorInfo editorInfo) {
        // The window is given the EditorInfo. A null return means there is no connection, and the
        // caller receives null instead of a bundle.
        if (webWindow.onCreateInputConnection(editorInfo) == null) {
            return null;
        }
        // The same EditorInfo object that was passed to the window is sent under "info". The
        // binder under "host" supplies the connection on demand.
        Bundle inputConnectionArgs = new Bundle();
        inputConnectionArgs.putParcelable("info", editorInfo);
        inputConnectionArgs.putBinder("host",
                new InputConnectionHost(
                        new InputConnectionHost.InputConnectionGetter() {
                            @Override
                            public InputConnection getInputConnection() {
                                // The window may already be disposed when the connection is requested.
                                OmiWebWindowAndroid omiWebWindowAndroid = webWindow;
                                if (omiWebWindowAndroid == null) {
                                    return null;
                                }
                                return omiWebWindowAndroid.getInputConnection();
                            }
                        }));
        return inputConnectionArgs;
    }

    private void deliverJsInterfaceResult(int transactionId, Bundle args) {
        webWindow.javascriptInterfaceMethodCallResult(transactionId, args);
    }

    private void denyParentalControl(long id) {
        webWindow.denyParentalControlQuery(id);
    }

    /**
     * The focused view is preferred and the primary view is the fallback. If neither exists, the
     * request is logged and dropped, and the result receiver is never called.
     */
    private void evaluateJavascriptOnUi(String script, SyncResultReceiver resultReceiver) {
        OmiWebViewAndroid omiWebViewAndroid = webWindow.getFocusedView();
        if (omiWebViewAndroid == null)
            omiWebViewAndroid =  webWindow.getPrimaryView();
        if (omiWebViewAndroid == null) {
            Log.i("quarenex_ViewBaseHost", "Nowhere to evaluateJavascript in");
            return;
        }
        omiWebViewAndroid.evaluateJavaScript(script, result -> sendResult(resultReceiver, result));
    }

    private void sendResult(SyncResultReceiver resultReceiver, final String result) {
        // The evaluation callback is expected on the UI thread. The result string goes back under
        // "result" with result code 0.
        taskDispatcher.checkUiThread();
        Bundle b = new Bundle();
        b.putString("result", result);
        resultReceiver.send(0, b);
    }

    private void filterUrl(long id, String action) {
        webWindow.filterUrlRequest(id, "", action);
    }

    private String getConnectionInfo() {
        // Only the focused view is asked, with no fallback to the primary view. The result is null
        // when nothing has focus.
        OmiWebViewAndroid focusedView = webWindow.getFocusedView();
        return focusedView == null ? null : focusedView.getConnectionInfoDisplayString();
    }

    private String readPref(final String key) {
        return webWindow.getPref(key);
    }

    private void handleClientCertificate(String keyAlgorithm, byte[] keyBytes, ParcelableArrayOfByteArrays derBytes, long id) {
        // A null algorithm, key or chain is treated as a refusal and answered with a null key and
        // chain. Both branches run only while the window is not disposed.
        if (keyAlgorithm == null || keyBytes == null || derBytes == null) {
            OmiWebWindowAndroid.handleCallbackIfNotDisposed(webWindow, () -> cancelClientCertificate(id));
        } else {
            OmiWebWindowAndroid.handleCallbackIfNotDisposed(webWindow,
                    () -> applyClientCertificate(keyBytes, keyAlgorithm, id, derBytes));
        }
    }
    private void cancelClientCertificate(long id) {
        webWindow.handleClientCertificateResponse(id, null, null);
    }
    /**
     * keyBytes are decoded as a PKCS#8 private key with a KeyFactory for the named algorithm. An
     * unknown algorithm or an invalid key spec disposes this whole host and sends no response for
     * the id. On success, the key and the DER chain payload go to the window.
     */
    private void applyClientCertificate(byte[] keyBytes, String keyAlgorithm, long id, ParcelableArrayOfByteArrays derBytes) {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory kf;
        try {
            kf = KeyFactory.getInstance(keyAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            dispose();
            return;
        }
        PrivateKey privateKey;
        try {
            privateKey = kf.generatePrivate(spec);
        } catch (InvalidKeySpecException e) {
            dispose();
            return;
        }
        webWindow.handleClientCertificateResponse(id, privateKey, derBytes.getPayload());
    }

    private void pauseOnUi() {
        resumed = false;
        webWindow.pause();
    }

    private void resumeOnUi() {
        resumed = true;
        webWindow.resume();
    }

    private void runSslErrorCallback(final long id, final int result) {
        webWindow.runAllowSslErrorCallback(id, result);
    }

    private void forwardTouchEvent(MotionEvent event) {
        webWindow.dispatchTouchEvent(event);
    }

    private void raiseJsInterfaceEvent(String itemName, String propertyName, String errorCode, Bundle propertyValue) {
        webWindow.raiseJavascriptInterfaceEvent(itemName, propertyName, errorCode, propertyValue);
    }

    private void removeJsInterface(String name, String errorCode) {
        webWindow.removeJavascriptInterface(name, errorCode);
    }
}
