/*
 * Java half of a native-backed web window that hosts a list of OmiWebViewAndroid views inside one
 * FrameLayout added to the caller's parent view. Native code calls the private methods here for
 * dialogs, HTTP auth, permissions, client certificates, SSL errors, autofill and console output,
 * and these are relayed to the Client; the client's answers return through the public methods,
 * keyed by the same request id, to native calls that take nativePointer. The window also tracks
 * which view is primary and which has focus, a lifecycle state that it pushes to every view, and a
 * content scale applied to the compositor, the views and incoming pointer events. nativePointer is
 * set first in the constructor and zeroed by dispose, and most entry points call
 * ensureNotDisposed, so dispose must be the last call.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.norsavex.core.shared.SyncResultReceiver;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;
import org.chromium.content_public.browser.MediaSession;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.jni_zero.JNINamespace;

import unnamed.SelectPopupItem;

/**
 * Bound to native code through the jni_zero namespace annotation; every native method below except
 * nativeInit takes the pointer returned by nativeInit.
 */
@JNINamespace("omi::android")
class OmiWebWindowAndroid {

    /**
     * Receiver for everything the window relays outward; where a method carries a request id, the
     * window's response methods take that same id back to native.
     */
    interface Client {
        void onContentScaleChanged(ContentScale contentScale);

        /**
         * Paired with filterUrlRequest, which sends the decision for this requestId back to
         * native.
         */
        void onBeforeUrlRequest(long requestId, String type, boolean async);

        void disconnectClient();

        void onDownloadCancelled(String url);

        /**
         * The omiRequestId here is what javascriptInterfaceMethodCallResult takes to return the
         * value; the void variant has no such id because nothing is returned.
         */
        void onJavascriptInterfaceValueMethodCall(String serviceName, String methodName, String requestId, Bundle properties,
                                                  int omiRequestId);

        void onJavascriptInterfaceVoidMethodCall(String serviceName, String methodName, String requestId,
                                                 Bundle properties);

        /**
         * The boolean result is passed straight back to native by the window's own onJsAlert,
         * onJsConfirm and onJsPrompt.
         */
        boolean onJsAlert(long requestId, String url, String message);
        boolean onJsConfirm(long requestId, String url, String message);
        boolean onJsPrompt(long requestId, String url, String message, String defaultValue);

        void didReceiveHttpAuthRequest(long requestId, String hostname, String realm, boolean isProxy);

        /**
         * Reached either directly when no client certificate provider is registered, or after the
         * provider returned no key or no chain.
         */
        void didReceiveClientCertRequest(long requestId, String[] keyTypes, byte[][] principals, String hostName,
                int port);

        /**
         * The certificate arrives as the DER bytes that native hands to allowCertificateError; the
         * answer goes back through runAllowSslErrorCallback.
         */
        void didReceiveSslError(long requestId, int error, byte[] certificate, String url);

        void onPermissionRequest(long requestId, String type, boolean considerOrigin, boolean fromMain);

        void onParentalControlQuery(long requestId, String url, String title, String ratings);

        /**
         * Called with null when the last view is removed through setPrimaryView, or with whichever
         * view setPrimaryView matched.
         */
        void onPrimaryViewChanged(OmiWebViewAndroid primaryView);

        /**
         * Called with null from onFocusCleared, so implementations must accept a null view.
         */
        void onFocusedViewChanged(OmiWebViewAndroid focusedView);

        void showAutofillUi(long requestId, float x, float y, float width, float height, boolean isRtl,
                int selectedIndex,
                String[] suggestionsNames, int[] suggestionsIdentifiers);

        void hideAutofillUi(long requestId);

        void showSelectPopup(long requestId, List<SelectPopupItem> items, int[] selectedItems, boolean multiple,
                boolean isRightToLeft);

        void hideSelectPopup(long requestId);

        /**
         * Receives key events that triggerDefaultActionForKey did not consume, either because
         * default handling is off, no view has focus, or the view declined the key.
         */
        void onUnhandledInputEvent(KeyEvent keyEvent);

        void showVirtualCursor();

        void hideVirtualCursor();

        void onConsoleMessage(int level, String message, String sourceId, int lineNumber);

        /**
         * Coordinates are already multiplied by the current content scale and truncated to int.
         */
        void updateVirtualCursorPosition(int x, int y);
    }

    // Native pointer; 0 once disposed.
    private long nativePointer;

    /**
     * One of views or null; assigned in setPrimaryView and removeView, and a change made by
     * setPrimaryView is reported to both the client and native.
     */
    private OmiWebViewAndroid primaryView;
    /**
     * At most one view is marked focused at a time; all touch, generic motion, key and input
     * connection calls go to this view and are dropped when it is null.
     */
    private OmiWebViewAndroid focusedView;
    /**
     * Window-level focus flag set by requestFocus and cleared by clearFocus; it decides whether a
     * new view triggers requestFocus when viewsNotFocusedByDefault is set.
     */
    private boolean focused;
    /**
     * When true, views are made focusable and new views do not take focus unless the window
     * already has it.
     */
    private boolean viewsNotFocusedByDefault;
    /**
     * Replaced, not copied, by setTransformation; views read it on each call through
     * viewCallback.getWindowLocationOnScreen, so they see the latest object.
     */
    private Point locationOnScreen = new Point();
    /**
     * Last cursor position taken from generic motion events after scaling, kept unscaled here
     * while the client receives it multiplied by the content scale.
     */
    private final Point virtualCursorPosition = new Point();

    /**
     * Raw policy value; getRendererPriority maps it to 0, 1 or 2 before it reaches any web
     * contents.
     */
    private int rendererPriority = 2;

    private int width;
    private int height;
    /**
     * Starts at 1x1 and is replaced rather than mutated, so holders that read the field each time,
     * such as the accessibility host, pick up a new scale.
     */
    private ContentScale contentScale = new ContentScale(1f, 1f);

    private CompositorController compositorController;

    private FrameLayout parentView;
    private Client client;
    private FrameLayout containerLayout;
    private WindowAndroid windowAndroid;
    private boolean rendererEnabled;
    /**
     * Kept in creation order: index 0 is promoted to primary when the primary view is removed, and
     * the last entry counts as topmost in getTopmostView. Set to null by dispose.
     */
    private ArrayList<OmiWebViewAndroid> views;
    private OmiWebViewAndroid.Callback viewCallback;
    /**
     * Current lifecycle state; the transitions allowed by pause, resume, setFrozen, discard and
     * clearDiscard are listed on LifecycleState.
     */
    private LifecycleState lifecycleState;
    /**
     * Off by default; only when true does triggerDefaultActionForKey let the focused view try its
     * default action before the key goes to the client.
     */
    private boolean keyEventsDefaultHandling;
    private OmiSelectPopupHandler selectPopupHandler;
    /**
     * Sits between native permission requests and the client, and between the client's answer and
     * native, possibly adjusting the answer after Android permission checks.
     */
    private PermissionRequestHandler permissionRequestHandler = new PermissionRequestHandler();

    /**
     * Builds the window in a fixed order: native peer first, then the client is told the initial
     * 1x1 scale, the container is added to the parent at the given size, and the compositor gets
     * the same scale. The view list starts empty and the state starts ACTIVE.
     */
    public OmiWebWindowAndroid(FrameLayout parentView, Client client, int width, int height, boolean rendererEnabled,
                               WindowAndroid windowAndroid, CompositorController compositorController) {
        // Must come first because ensureNotDisposed treats a zero pointer as disposed, and every
        // later native call passes this pointer.
        this.nativePointer = nativeInit(this);

        this.parentView = parentView;
        this.client = client;
        this.client.onContentScaleChanged(contentScale);
        this.windowAndroid = windowAndroid;
        this.compositorController = compositorController;
        selectPopupHandler = new OmiSelectPopupHandler(client);

        // Every view created later is placed inside this container, which is what dispose removes
        // from the parent.
        this.containerLayout = new FrameLayout(parentView.getContext());

        this.width = width;
        this.height = height;

        this.parentView.addView(this.containerLayout, this.width, this.height);

        this.compositorController.setScale(contentScale);

        // Shared by every view; views report focus changes through it, and it keeps the
        // single-focus rule and the client's view of focus in step.
        viewCallback = new OmiWebViewAndroid.Callback() {
            @Override
            public Point getWindowLocationOnScreen() {
                return locationOnScreen;
            }

            @Override
            public void onFocusCleared(OmiWebViewAndroid view) {
                // The view is unmarked first, then two checks run: the view must be the tracked
                // focused view, and no view in the list may still report focus, otherwise
                // IllegalStateException is thrown and focusedView is left unchanged.
                view.markAsFocused(false);

                if (focusedView != view) {
                    throw new IllegalStateException("More than on view focused at a time");
                }

                for (OmiWebViewAndroid v : views) {
                    if (v.hasFocus()) {
                        throw new IllegalStateException("More than one view focused at a time");
                    }
                }

                focusedView = null;
                OmiWebWindowAndroid.this.client.onFocusedViewChanged(focusedView);
            }

            @Override
            public void onFocused(OmiWebViewAndroid view) {
                // Marks the given view and unmarks every other one, so only one view holds focus
                // afterwards.
                view.markAsFocused(true);

                for (OmiWebViewAndroid v : views) {
                    if (v == view) {
                        continue;
                    }
                    v.markAsFocused(false);
                }

                // The client is notified only on a real change, so a repeated onFocused for the
                // already focused view does not fire onFocusedViewChanged again.
                if ((view != focusedView)) {
                    focusedView = view;
                    OmiWebWindowAndroid.this.client.onFocusedViewChanged(view);
                }
            }
        };

        views = new ArrayList<>();

        lifecycleState = LifecycleState.ACTIVE;
        this.rendererEnabled = rendererEnabled;
        this.keyEventsDefaultHandling = false;
    }

    /**
     * Returns null when there is neither a focused nor a primary view. The target view is captured
     * when this is called, so a later focus change does not redirect the returned host, while the
     * scale is read from the field on every call.
     */
    public AccessibilityNodeProviderHost getAccessibilityNodeProviderHost(int windowId, int virtualViewId) {
        // Prefer the focused view, falling back to the primary view.
        OmiWebViewAndroid targetView = focusedView != null ? focusedView : primaryView;
        if (targetView == null) {
            return null;
        }

        final OmiWebViewAndroid view = targetView;
        return new AccessibilityNodeProviderHost(new AccessibilityNodeProviderHost.Client() {

            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider() {
                return view.getAccessibilityNodeProvider(windowId, virtualViewId);
            }

            @Override
            public ContentScale getContentScale() {
                return contentScale;
            }
        });
    }

    /**
     * Only hands focus to the primary view when no view holds it yet; if a view is already
     * focused, only the window flag changes.
     */
    public void requestFocus() {
        ensureNotDisposed();

        focused = true;

        if (focusedView == null && primaryView != null) {
            viewCallback.onFocused(primaryView);
        }
    }

    /**
     * Goes through onFocusCleared, which notifies the client with null, before the window flag is
     * cleared.
     */
    public void clearFocus() {
        ensureNotDisposed();

        if (focusedView != null) {
            viewCallback.onFocusCleared(focusedView);
        }

        focused = false;
    }

    /**
     * Each of the three input helpers forwards to the focused view and yields null or false when
     * there is none.
     */
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return focusedView == null ? null : focusedView.onCreateInputConnection(outAttrs);
    }

    public boolean onCheckIsTextEditor() {
        return focusedView != null && focusedView.onCheckIsTextEditor();
    }

    public InputConnection getInputConnection() {
        return focusedView == null ? null : focusedView.getInputConnection();
    }

    /**
     * Allowed only from PAUSED or FROZEN; from ACTIVE or DISCARDED the call is logged and ignored.
     * For example an active window must be paused first, after which discard moves it and every
     * view to discarded.
     */
    public void discard(boolean disableLoad) {
        ensureNotDisposed();
        if (lifecycleState != LifecycleState.PAUSED && lifecycleState != LifecycleState.FROZEN) {
            Log.i("quarenex_OmiWebWindowAndroid",
                    "discard() called while " + lifecycleState + ", ignoring");
            return;
        }
        lifecycleState = LifecycleState.DISCARDED;

        for (OmiWebViewAndroid view : views) {
            view.discard(disableLoad);
        }
    }

    /**
     * Returns the window to PAUSED, not ACTIVE, so a later resume is still needed to reactivate
     * the views; any other state is a silent no-op.
     */
    public void clearDiscard() {
        ensureNotDisposed();
        if (lifecycleState != LifecycleState.DISCARDED) {
            return;
        }
        lifecycleState = LifecycleState.PAUSED;

        for (OmiWebViewAndroid view : views) {
            view.clearDiscard();
        }
    }

    /**
     * Keeps a view that finished navigating in step with a frozen window; in other states the view
     * is left untouched.
     */
    private void onDidFinishNavigation(OmiWebViewAndroid view) {
        // If we have navigated while the window is frozen, make sure the view
        // is frozen as well.
        if (lifecycleState == LifecycleState.FROZEN) {
            view.setFrozen(true);
        }
    }

    private void ensureNotDisposed() {
        if (isDisposed()) {
            throw new IllegalStateException("OmiWebWindowAndroid disposed");
        }
    }

    public boolean isDisposed() {
        return nativePointer == 0;
    }

    /**
     * Collects the web contents of every view in list order, so index i matches views.get(i).
     */
    private WebContents[] getAvailableViews() {
        WebContents[] ret = new WebContents[views.size()];
        for (int i = 0; i < views.size(); i++) {
            ret[i] = ((OmiWebViewAndroid)views.get(i)).getWebContents();
        }
        return ret;
    }

    /**
     * Registers a newly built view. It is added to the list before setPrimaryView runs, because
     * setPrimaryView finds views by searching the list for their web contents.
     */
    private void addViewCreated(OmiWebViewAndroid view) {
        views.add(view);

        nativeViewCreated(nativePointer, view.getWebContents());

        // New views get the current priority here; later policy changes reach them through
        // applyRendererPriority.
        view.getWebContents().b(getRendererPriority());

        // The first view added to an empty window becomes primary; later views leave the primary
        // view alone.
        if (primaryView == null) {
            setPrimaryView(view.getWebContents());
        }

        // A window that is paused, frozen or discarded creates its new views inactive, matching
        // what pause did to the existing ones.
        if (lifecycleState != LifecycleState.ACTIVE) {
            view.setActive(false);
        }

        if (viewsNotFocusedByDefault) {
            view.getContainerView().setFocusable(true);
        }

        // requestFocus only focuses the primary view, and only when nothing is focused, so a new
        // non-primary view does not take focus away from a focused one.
        if (!viewsNotFocusedByDefault || focused) {
            requestFocus();
        }
    }

    /**
     * Both overloads build the view with the same shared container, compositor, callback, popup
     * handler and the window's current size, then register it through addViewCreated.
     */
    public OmiWebViewAndroid createOmiWebViewAndroid(long sessionPtr, long connectionPtr, boolean ownsProperties) {
        ensureNotDisposed();
        OmiWebViewAndroid view = new OmiWebViewAndroid(this.containerLayout, this.windowAndroid,
                this.compositorController,
                this.viewCallback, nativePointer, selectPopupHandler, this.getWidth(), this.getHeight(),
                rendererEnabled, ownsProperties, sessionPtr, connectionPtr);

        addViewCreated(view);
        return view;
    }

    public OmiWebViewAndroid createOmiWebViewAndroid(WebContents topLevelNativeWebContents, boolean disabledLoad) {
        ensureNotDisposed();
        OmiWebViewAndroid view = new OmiWebViewAndroid(this.containerLayout, this.windowAndroid,
                this.compositorController,
                this.viewCallback, nativePointer, selectPopupHandler, this.getWidth(), this.getHeight(),
                rendererEnabled, disabledLoad, topLevelNativeWebContents);

        addViewCreated(view);
        return view;
    }

    /**
     * Throws IllegalArgumentException for a view not in the list. Focus is cleared here without
     * calling the client. If the removed view was primary, the first remaining view is promoted
     * through setPrimaryView, or when none remain its media session is deactivated and primaryView
     * becomes null without a client notification.
     */
    private void removeView(OmiWebViewAndroid view) {
        if (!views.remove(view)) {
            throw new IllegalArgumentException("Unknown OmiWebViewAndroid passed");
        }

        if (focusedView == view) {
            focusedView = null;
        }

        if (primaryView == view) {
            if (views.isEmpty()) {
                deactivatePrimaryMediaSession();
                primaryView = null;
            } else {
                setPrimaryView(((OmiWebViewAndroid) views.get(0)).getWebContents());
            }
        }
    }

    private void deactivatePrimaryMediaSession() {
        if (primaryView != null) {
            primaryView.deactivateMediaSession();
        }
    }

    OmiWebViewAndroid getPrimaryView() {
        ensureNotDisposed();
        return this.primaryView;
    }

    public Bitmap getVirtualCursorBitmap() {
        ensureNotDisposed();
        return nativeGetVirtualCursorBitmap(nativePointer);
    }

    /**
     * Native returns two ints, read as x at index 0 and y at index 1.
     */
    public Point getVirtualCursorHotspot() {
        ensureNotDisposed();
        int[] hotspot = nativeGetVirtualCursorHotspot(nativePointer);
        return new Point(hotspot[0], hotspot[1]);
    }

    // Maps the renderer priority policy onto the value handed to the web contents.
    private int getRendererPriority() {
        switch (this.rendererPriority) {
            case 0:  return 0;
            case 1:  return 1;
            default: return 2;
        }
    }

    /**
     * Pushes the mapped priority to every current view's web contents.
     */
    private void applyRendererPriority() {
        int priority = getRendererPriority();

        for (OmiWebViewAndroid view : views) {
            WebContents wc = view.getWebContents();
            wc.b(priority);
        }
    }

    /**
     * Both helpers create and register a view and return only its web contents.
     */
    private WebContents addView(WebContents sessionPtr, boolean disabledLoad) {
        return createOmiWebViewAndroid(sessionPtr, disabledLoad).getWebContents();
    }

    private WebContents addEmptyView(long sessionPtr, long connectionPtr, boolean ownsProperties) {
        return createOmiWebViewAndroid(sessionPtr, connectionPtr, ownsProperties).getWebContents();
    }

    /**
     * Matches by identity of the web contents; a null argument or one not found in the list makes
     * the primary view null. Returns early when the result equals the current primary, so the
     * client and native are told only about real changes; native receives the argument as given.
     */
    private void setPrimaryView(WebContents primaryWebContents) {
        ensureNotDisposed();

        OmiWebViewAndroid view = null;

        if (primaryWebContents != null) {
            for (OmiWebViewAndroid v : views) {
                if (v.getWebContents() == primaryWebContents) {
                    view = v;
                    break;
                }
            }
        }

        if (view == primaryView) {
            return;
        }

        primaryView = view;

        client.onPrimaryViewChanged(primaryView);

        nativePrimaryViewChanged(nativePointer, primaryWebContents);
    }

    /**
     * The screen location is stored on every call, but the scale is rebuilt only when one of its
     * factors differs by exact float comparison. On a change the client, the compositor and every
     * view are updated in that order; for example repeating 1.0 and 1.0 touches nothing but the
     * location.
     */
    public void setTransformation(float scaleX, float scaleY, Point locationOnScreen) {
        ensureNotDisposed();
        this.locationOnScreen = locationOnScreen;

        if (this.contentScale.getScaleX() != scaleX || this.contentScale.getScaleY() != scaleY) {
            this.contentScale = new ContentScale(scaleX, scaleY);
            client.onContentScaleChanged(this.contentScale);
            compositorController.setScale(this.contentScale);
            for (OmiWebViewAndroid view : views) {
                view.onScaleChanged();
            }
        }
    }

    /**
     * Native supplies the line before the source id; the client interface takes the source id
     * first, so the two are swapped here.
     */
    private void onConsoleMessage(int type, String message, int line, String sourceId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.onConsoleMessage(type, message, sourceId, line);
    }

    /**
     * The handler may change allow after its Android permission handling; the final value reaches
     * native through handlePermissionResponse with the id the handler supplies.
     */
    public void handlePermissionRequestResponse(long requestId, boolean allow) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        permissionRequestHandler.requestAndroidPermissionsAndAdjustResponseIfNeeded(requestId, allow,
                (innerRequestId, innerAllow) -> handlePermissionResponse(innerRequestId, innerAllow));
    }

    public void handleJsDialogResponse(long requestId, boolean confirm, String promptResponse) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeHandleJsDialogResponse(nativePointer, requestId, confirm, promptResponse);
    }

    public void handleHttpAuthResponse(long requestId, String username, String password) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeHandleHttpAuthResponse(nativePointer, requestId, username, password);
    }

    /**
     * Answers go to the popup handler built with the client, not straight to native.
     */
    public void handleSelectPopupResponse(long requestId, int[] selectedIndices) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        selectPopupHandler.selectPopupItems(requestId, selectedIndices);
    }

    public int getWidth() {
        ensureNotDisposed();
        return this.width;
    }

    public int getHeight() {
        ensureNotDisposed();
        return this.height;
    }

    // Called over jni.
    private void selectClientCertificate(long requestId, String[] keyTypes, byte[][] encodedPrincipals, String host,
                                         int port) {
        // Without a registered provider the client is asked directly. Otherwise
        // requestClientCertificate is handed to PostTask as a lambda, and its outcome comes back
        // through onClientCertificateSelected.
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();

        BrowserService.ClientCertProvider clientCertProvider =
                BrowserHost.getInstance().getClientCertProvider();

        if (clientCertProvider == null) {
            client.didReceiveClientCertRequest(requestId, keyTypes, encodedPrincipals, host, port);
            return;
        }

        PostTask.a(
                0,
                () -> requestClientCertificate(clientCertProvider, keyTypes, encodedPrincipals, host, port, requestId)
        );
    }

    /**
     * Native-facing hook that only asks the client to disconnect; the window state is left as it
     * is.
     */
    private void disconnectWindow() {
        client.disconnectClient();
    }

    private void handlePermissionResponse(long requestId, boolean allow) {
        nativeHandlePermissionResponse(nativePointer, requestId, allow);
    }

    /**
     * Reorders the arguments so the client receives the callback id first, the id that
     * runAllowSslErrorCallback later takes back.
     */
    private void allowCertificateError(int certError, byte[] derBytes, String url, long callbackId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.didReceiveSslError(callbackId, certError, derBytes, url);
    }

    public void runAllowSslErrorCallback(long callbackId, int error) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeRunAllowSslErrorCallback(nativePointer, callbackId, error);
    }

    private void onDownloadCancelled(String url) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.onDownloadCancelled(url);
    }

    private boolean onJsAlert(long requestId, String url, String message) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        return client.onJsAlert(requestId, url, message);
    }

    private boolean onJsConfirm(long requestId, String url, String message) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        return client.onJsConfirm(requestId, url, message);
    }

    private boolean onJsPrompt(long requestId, String url, String message, String defaultValue) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        return client.onJsPrompt(requestId, url, message, defaultValue);
    }

    public void setKeyEventsDefaultHandlingEnabled(boolean enable) {
        keyEventsDefaultHandling = enable;
    }

    /**
     * The request is queued in the handler together with client::onPermissionRequest, so the
     * handler decides when the client sees it.
     */
    private void onPermissionRequest(long requestId, String type, boolean considerOrigin, boolean fromMain) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        permissionRequestHandler.queueForAndroidPermissionProcessing(requestId, type, considerOrigin, fromMain,
                client::onPermissionRequest);
    }

    private void onPermissionRequestCancelled(long requestId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
    }

    /**
     * allowParentalControlQuery and denyParentalControlQuery answer the same native callback,
     * differing only in the boolean.
     */
    public void allowParentalControlQuery(long requestId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeRunQueryParentalControlCallback(nativePointer, requestId, true);
    }

    public void denyParentalControlQuery(long requestId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeRunQueryParentalControlCallback(nativePointer, requestId, false);
    }

    private void queryParentalControl(long requestId, String url, String description, String ratings) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.onParentalControlQuery(requestId, url, description, ratings);
    }

    private void onReceivedHttpAuthRequest(long requestId, String hostname, String realm, boolean isProxy) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.didReceiveHttpAuthRequest(requestId, hostname, realm, isProxy);
    }

    /**
     * The provider's callback carries back the original request data as well as the key and chain,
     * so a failed selection can still be presented to the client unchanged.
     */
    private void requestClientCertificate(BrowserService.ClientCertProvider clientCertProvider, String[] keyTypes,
                                          byte[][] encodedPrincipals, String host, int port, long requestId) {
        TraceEvent.b("selectClientCertificate.handleRequest");
        clientCertProvider.handleRequest(
                keyTypes,
                encodedPrincipals,
                host,
                port,
                (privateKey, certChainEncoded) -> onClientCertificateSelected(
                        requestId, keyTypes, encodedPrincipals, host, port, privateKey, certChainEncoded)
        );
        TraceEvent.c("selectClientCertificate.handleRequest");
    }

    /**
     * Dropped entirely once the window is disposed. Only when both the key and the chain are
     * non-null is the certificate delivered; if either is null, for example a key with no chain,
     * the request falls back to the client.
     */
    private void onClientCertificateSelected(long requestId, String[] keyTypes, byte[][] encodedPrincipals,
                                             String host, int port, PrivateKey privateKey, byte[][] certChainEncoded) {
        if (isDisposed()) {
            return;
        }

        if (privateKey != null && certChainEncoded != null) {
            org.chromium.base.ThreadUtils.b(
                    () -> deliverClientCertificate(requestId, privateKey, certChainEncoded));
            return;
        }

        org.chromium.base.ThreadUtils.b(
                () -> notifyClientCertRequest(requestId, keyTypes, encodedPrincipals, host, port)
        );
    }

    /**
     * Checks disposal again at the point of delivery because nativePointer is zero after dispose
     * and the response would otherwise reach native with it.
     */
    private void deliverClientCertificate(long requestId, PrivateKey privateKey, byte[][] certChainEncoded) {
        handleCallbackIfNotDisposed(this,
                () -> sendClientCertificateResponse(requestId, privateKey, certChainEncoded));
    }

    private void notifyClientCertRequest(long requestId, String[] keyTypes, byte[][] encodedPrincipals, String host,
                                         int port) {
        client.didReceiveClientCertRequest(requestId, keyTypes, encodedPrincipals, host, port);
    }

    private void sendClientCertificateResponse(long requestId, PrivateKey key, byte[][] certChain) {
        handleClientCertificateResponse(requestId, key, certChain);
    }

    /**
     * Entry point for a client that answered didReceiveClientCertRequest, and the final step of
     * the provider path; both pass the chain and key to native under the request id.
     */
    public void handleClientCertificateResponse(long requestId, PrivateKey key, byte[][] certificateChain) {
        org.chromium.base.ThreadUtils.c();
        nativeRunSelectCertificateCallback(nativePointer, requestId, certificateChain, key);
    }

    /**
     * Runs the callback only while the window still has its native pointer; otherwise it returns
     * without doing anything.
     */
    public static void handleCallbackIfNotDisposed(OmiWebWindowAndroid window, Runnable callback) {
        if (window.isDisposed()) {
            return;
        }

        callback.run();
    }

    /**
     * Scans from the end of the list, so the most recently created view wins. With visible true,
     * hidden views are skipped; returns null when the list is empty or no view qualifies.
     */
    private WebContents getTopmostView(boolean visible) {
        ensureNotDisposed();

        for (int i = views.size() - 1; i >= 0; i--) {
            OmiWebViewAndroid view = (OmiWebViewAndroid) views.get(i);
            if (visible && !view.isVisible()) {
                continue;
            }
            return view.getWebContents();
        }
        return null;
    }

    /**
     * The pref must be exactly the string true. Then only a plain back key counts: back with Alt,
     * Shift, Ctrl or Meta held is not treated as history navigation.
     */
    private boolean isHistoryBackKey(KeyEvent event) {
        if (!getPref("history_on_back").contentEquals("true")) {
            return false;
        }

        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_BACK && !event.isAltPressed() && !event.isShiftPressed() &&
                !event.isCtrlPressed() && !event.isMetaPressed();
    }

    private boolean dispatchTouchEventToFocusedView(MotionEvent event) {
        return focusedView == null ? false : focusedView.dispatchTouchEvent(event);
    }

    /**
     * Public touch input is scaled by the content scale before it reaches the focused view;
     * injected events skip this step.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchEventToFocusedView(contentScale.scaleMotionEvent(event, false));
    }

    private boolean dispatchGenericMotionToFocusedView(MotionEvent event) {
        // The virtual cursor is updated from every generic motion event, even when no view has
        // focus to receive it.
        updateVirtualCursor((int)event.getX(), (int)event.getY());
        return focusedView == null ? false : focusedView.dispatchGenericMotionEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return dispatchGenericMotionToFocusedView(contentScale.scaleMotionEvent(event, false));
    }

    /**
     * The focused view's pre-handler gets the first chance; when it consumes the key, normal
     * dispatch is skipped.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (focusedView != null) {
            if (focusedView.preHandleKeyEvent(keyEvent)) {
                return true;
            }
            return focusedView.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    private void showAutofillUi(long requestId, float x, float y, float width, float height, boolean isRtl,
                                int selectedIndex, String[] suggestionsNames, int[] suggestionsIdentifiers) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.showAutofillUi(requestId, x, y, width, height, isRtl, selectedIndex, suggestionsNames,
                suggestionsIdentifiers);
    }

    private void hideAutofillUi(long requestId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.hideAutofillUi(requestId);
    }

    /**
     * The three autofill responses use the request id from showAutofillUi and the index into the
     * suggestions it listed.
     */
    public void acceptAutofillSuggestion(long requestId, int index) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeAcceptAutofillSuggestion(nativePointer, requestId, index);
    }

    public void cancelAutofill(long requestId) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeCancelAutofill(nativePointer, requestId);
    }

    public void deleteAutofillSuggestion(long requestId, int index) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeDeleteAutofillSuggestion(nativePointer, requestId, index);
    }

    private void onBeforeUrlRequest(long requestId, String type, boolean async) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        client.onBeforeUrlRequest(requestId, type, async);
    }

    /**
     * Only the request id and action are passed to native.
     */
    public void filterUrlRequest(long requestId, String referrer, String action) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeFilterUrlRequest(nativePointer, requestId, action);
    }

    /**
     * Both media calls deliver their results through the SyncResultReceiver handed to native.
     */
    public void getMediaObjectInfo(SyncResultReceiver receiver) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeGetMediaObjectInfo(nativePointer, receiver);
    }

    public void switchMediaObjectTrack(int streamId, String trackInfo, int value, boolean programmatically,
                                       SyncResultReceiver receiver) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeSwitchMediaObjectTrack(nativePointer, streamId, trackInfo, value, programmatically, receiver);
    }

    public void setShouldResumeRequestsForCreatedWindow(boolean shouldResume) {
        org.chromium.base.ThreadUtils.c();
        ensureNotDisposed();
        nativeSetShouldResumeRequestsForCreatedWindow(nativePointer, shouldResume);
    }

    private void showVirtualCursor() {
        client.showVirtualCursor();
    }

    private void hideVirtualCursor() {
        client.hideVirtualCursor();
    }

    /**
     * Returns the stored, unscaled position, unlike the scaled values sent to the client.
     */
    private int[] getVirtualCursorPosition() {
        return new int[]{virtualCursorPosition.x, virtualCursorPosition.y};
    }

    protected long getNativeOmiWebWindowAndroid() {
        return nativePointer;
    }

    /**
     * Moves the cursor by injecting a hover move, which travels the generic motion path and so
     * also updates the virtual cursor.
     */
    private void setCursorPosition(int x, int y) {
        injectMotionEvent(MotionEvent.ACTION_HOVER_MOVE, 1, x, y);
    }

    /**
     * Fires only when the position changes. For example at scale 2 and 1.5 a move to 10, 5 sends
     * 20, 7 to the client, since 7.5 is truncated to 7.
     */
    private void updateVirtualCursor(int x, int y) {
        if (x != virtualCursorPosition.x || y != virtualCursorPosition.y) {
            virtualCursorPosition.set(x, y);
            client.updateVirtualCursorPosition((int)(x * contentScale.getScaleX()),
                                               (int)(y * contentScale.getScaleY()));
        }
    }

    public MediaSession getPrimaryViewMediaSession() {
        ensureNotDisposed();
        return primaryView == null ? null : primaryView.getMediaSession();
    }

    private WebContents getPrimaryViewWebContents() {
        ensureNotDisposed();
        return primaryView == null ? null : primaryView.getWebContents();
    }

    // Called over jni.
    private void triggerDefaultActionForKey(KeyEvent keyEvent) {
        // With history on back enabled and a focused view, only ACTION_UP acts: it goes back one
        // entry, or closes the view when there is no history to go back to. The matching down
        // event is swallowed, and neither reaches the client.
        org.chromium.base.ThreadUtils.c();
        if (isHistoryBackKey(keyEvent) && focusedView != null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (focusedView.canMoveInHistory(-1)) {
                    focusedView.moveInHistory(-1);
                } else {
                    focusedView.close();
                }
            }
            return;
        }

        if (!keyEventsDefaultHandling || focusedView == null || !focusedView.triggerDefaultActionForKey(keyEvent)) {
            client.onUnhandledInputEvent(keyEvent);
        }
    }

    private void onJavascriptInterfaceValueMethodCall(String serviceName, String methodName, String requestId,
                                                      Bundle properties, int omiRequestId) {
        ensureNotDisposed();
        client.onJavascriptInterfaceValueMethodCall(serviceName, methodName, requestId, properties, omiRequestId);
    }

    private void onJavascriptInterfaceVoidMethodCall(String serviceName, String methodName, String requestId,
                                                     Bundle properties) {
        ensureNotDisposed();
        client.onJavascriptInterfaceVoidMethodCall(serviceName, methodName, requestId, properties);
    }

    /**
     * Idempotent; the first call makes every existing view focusable, and addViewCreated does the
     * same for views created afterwards.
     */
    public void enableViewsNotFocusedByDefault() {
        if (viewsNotFocusedByDefault) {
            return;
        }

        viewsNotFocusedByDefault = true;
        for (OmiWebViewAndroid view : views) {
            view.getContainerView().setFocusable(true);
        }
    }

    /**
     * The factory takes the action first and the key code second, the reverse of this method's
     * parameters.
     */
    public void injectKeyEvent(int keyCode, int keyCodeActionUpDown) {
        dispatchKeyEvent(InputEventFactory.createKeyEvent(keyCodeActionUpDown, keyCode));
    }

    /**
     * Builds an unscaled event at x, y and, for button actions, sets the action button
     * reflectively, wrapping any failure in RuntimeException. Down, up and move take the touch
     * path; hover move and button press or release take the generic path; anything else throws
     * IllegalArgumentException after the event is built. The event time is returned.
     */
    public long injectMotionEvent(int motionEventAction, int actionButton, int x, int y) {
        MotionEvent event = InputEventFactory.createMotionEvent(motionEventAction, x, y);
        if (motionEventAction == MotionEvent.ACTION_BUTTON_PRESS
                || motionEventAction == MotionEvent.ACTION_BUTTON_RELEASE) {
            // setActionButton is not public API, so it is called reflectively.
            try {
                event.getClass().getMethod("setActionButton", int.class).invoke(event, actionButton);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                dispatchTouchEventToFocusedView(event);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE:
                dispatchGenericMotionToFocusedView(event);
                break;
            default: throw new IllegalArgumentException("Unsupported action: " + motionEventAction);
        }
        return event.getEventTime();
    }

    /**
     * Wheel events always take the generic path and so also move the virtual cursor to x, y.
     */
    public long injectWheelEvent(int x, int y, float deltaX, float deltaY) {
        MotionEvent wheelMotionEvent = InputEventFactory.createWheelEvent(x, y, deltaX, deltaY);
        dispatchGenericMotionToFocusedView(wheelMotionEvent);
        return wheelMotionEvent.getEventTime();
    }

    public OmiWebViewAndroid getFocusedView() {
        ensureNotDisposed();
        return focusedView;
    }

    /**
     * Reports the window-level flag, which can be true while no view is focused.
     */
    public boolean hasFocus() {
        ensureNotDisposed();
        return focused;
    }

    /**
     * The returned id is what removeUserAgentSuffix needs to undo this suffix.
     */
    public int addUserAgentSuffix(String suffix, boolean staticSuffix) {
        return nativeAddUserAgentSuffix(nativePointer, suffix, staticSuffix);
    }

    public void removeUserAgentSuffix(int suffixId) {
        nativeRemoveUserAgentSuffix(nativePointer, suffixId);
    }

    public void setMediaComponentsPreferences(boolean sameOriginRestriction, String[] limitedUrls,
                                              boolean restrictMutedAutoplay, boolean restrictRepeatedAutoplay,
                                              String[] muteUrls, boolean muteOnLoad, int maxPlayers,
                                              int maxManualTriggers) {
        ensureNotDisposed();
        nativeSetMediaComponentsPreferences(nativePointer, sameOriginRestriction, limitedUrls, restrictMutedAutoplay,
                restrictRepeatedAutoplay, muteUrls, muteOnLoad, maxPlayers, maxManualTriggers);
    }

    /**
     * setPref and getPref share native storage; isHistoryBackKey reads the history_on_back entry
     * through getPref.
     */
    public void setPref(String key, String value) {
        ensureNotDisposed();
        nativeSetPref(nativePointer, key, value);
    }

    public String getPref(String key) {
        ensureNotDisposed();
        return nativeGetPref(nativePointer, key);
    }

    public void addJavascriptInterface(Bundle properties) {
        ensureNotDisposed();
        nativeAddJavascriptInterface(nativePointer, properties);
    }

    public void removeJavascriptInterface(String iface, String namespace) {
        ensureNotDisposed();
        nativeRemoveJavascriptInterface(nativePointer, iface, namespace);
    }

    public void raiseJavascriptInterfaceEvent(String namespace, String iface, String event, Bundle properties) {
        ensureNotDisposed();
        nativeRaiseJavascriptInterfaceEvent(nativePointer, namespace, iface, event, properties);

    }

    public void javascriptInterfaceMethodCallResult(int omiRequestId, Bundle properties) {
        ensureNotDisposed();
        nativeJavascriptInterfaceMethodCallResult(nativePointer, omiRequestId, properties);
    }

    public void setUserScript(String userScript) {
        nativeSetUserScript(nativePointer, userScript);
    }

    public void setDefaultSslErrorPageEnabled(boolean value) {
        ensureNotDisposed();
        nativeSetDefaultSslErrorPageEnabled(nativePointer, value);
    }

    /**
     * Allowed only from ACTIVE; other states are logged and ignored. Every view is made inactive
     * before native is paused.
     */
    public void pause() {
        ensureNotDisposed();
        if (lifecycleState != LifecycleState.ACTIVE) {
            Log.i("quarenex_OmiWebWindowAndroid",
                    "pause() called while " + lifecycleState + ", ignoring");
            return;
        }
        lifecycleState = LifecycleState.PAUSED;

        for (OmiWebViewAndroid view : views) {
            view.setActive(false);
        }

        nativePause(nativePointer);
    }

    /**
     * Refused only while FROZEN, so a frozen window must first be unfrozen to PAUSED. From any
     * other state, including ACTIVE, every view is reactivated, and views coming back from
     * DISCARDED also load if needed.
     */
    public void resume() {
        ensureNotDisposed();
        if (lifecycleState == LifecycleState.FROZEN) {
            Log.i("quarenex_OmiWebWindowAndroid",
                    "resume() called while " + lifecycleState + ", ignoring");
            return;
        }

        for (OmiWebViewAndroid view : views) {
            view.setActive(true);
            if (lifecycleState == LifecycleState.DISCARDED) {
                view.loadIfNecessary();
            }
        }
        lifecycleState = LifecycleState.ACTIVE;
        nativeResume(nativePointer);
    }

    public int getWindowId() {
        ensureNotDisposed();
        return nativeGetWindowId(nativePointer);
    }

    /**
     * && binds tighter than ||, so freezing is allowed only from PAUSED and unfreezing only from
     * FROZEN; for example setFrozen(true) while ACTIVE is logged and ignored.
     */
    public void setFrozen(boolean frozen) {
        ensureNotDisposed();
        if (frozen && lifecycleState != LifecycleState.PAUSED ||
                !frozen && lifecycleState != LifecycleState.FROZEN) {
            Log.i("quarenex_OmiWebWindowAndroid",
                    "setFrozen(" + frozen + ") called while " + lifecycleState + ", ignoring");
            return;
        }
        lifecycleState = frozen ? LifecycleState.FROZEN : LifecycleState.PAUSED;

        for (OmiWebViewAndroid view : views) {
            view.setFrozen(frozen);
        }
    }

    /**
     * Existing views are resized here; views created later take the size through getWidth and
     * getHeight.
     */
    public void setSize(int width, int height) {
        ensureNotDisposed();
        this.width = width;
        this.height = height;

        for (OmiWebViewAndroid view : views) {
            view.setBounds(0, 0, this.width, this.height);
        }
    }

    /**
     * Tears down in order: native is warned, views are disposed, the container is detached,
     * references are dropped, then native is disposed and the pointer zeroed so isDisposed turns
     * true. The loop ends only when views is empty, so each view's dispose must lead to its
     * removal from the list. A second call throws from ensureNotDisposed.
     */
    public void dispose() {
        ensureNotDisposed();

        nativeAboutToBeDisposed(nativePointer);

        while (!views.isEmpty()) {
            ((OmiWebViewAndroid)views.get(0)).dispose();
        }
        views = null;

        parentView.removeView(containerLayout);
        containerLayout = null;

        selectPopupHandler = null;
        compositorController = null;
        windowAndroid = null;
        client = null;
        parentView = null;

        nativeDispose(nativePointer);
        nativePointer = 0;
        permissionRequestHandler.dispose();
    }

    /**
     * Skips zero ids and repeats and keeps first-seen order; for example view ids 12, 0, 12, 40
     * give 12, 40.
     */
    public int[] getRendererProcessesPIDs() {
        List<Integer> pids = new ArrayList<>();

        for (OmiWebViewAndroid view: views) {
            int pid = view.getRendererProcessPID();

            if ((pid != 0) && !pids.contains(pid)) {
                pids.add(pid);
            }
        }

        int[] pidsArray = new int[pids.size()];

        for (int i = 0; i < pidsArray.length; i++) {
            pidsArray[i] = pids.get(i);
        }

        return pidsArray;
    }

    /**
     * Stores the raw value and pushes the mapped priority to every current view immediately.
     */
    public void setRendererPriorityPolicy(int rendererPriority) {
        this.rendererPriority = rendererPriority;
        applyRendererPriority();
    }

    private native void nativeDispose(long nativeOmiWebWindowAndroid);

    private native void nativeAboutToBeDisposed(long nativeOmiWebWindowAndroid);

    /**
     * Static so it can run before any pointer exists; the returned value becomes nativePointer.
     */
    private static native long nativeInit(OmiWebWindowAndroid webWindow);

    private native int nativeAddUserAgentSuffix(long windowPtr, String suffix, boolean isStatic);
    private native void nativeRemoveUserAgentSuffix(long windowPtr, int id);

    private native void nativeSetMediaComponentsPreferences(long nativeOmiWebWindowAndroid,
                                                            boolean sameOriginRestriction, String[] originsLimits,
                                                            boolean restrictMutedAutoplay,
                                                            boolean restrictRepeatedAutoplay, String[] originsMuted,
                                                            boolean forceMutedOnLoad, int maxPlayers,
                                                            int maxManualTriggers);

    private native void nativeSetPref(long nativeOmiWebWindowAndroid, String key, String value);

    private native String nativeGetPref(long nativeOmiWebWindowAndroid, String key);

    private native void nativeAddJavascriptInterface(long nativeOmiWebWindowAndroid, Bundle properties);

    private native void nativeRemoveJavascriptInterface(long nativeOmiWebWindowAndroid, String name,
                                                        String namespace);

    private native void nativeRaiseJavascriptInterfaceEvent(long nativeOmiWebWindowAndroid, String namespace, String name,
                                                            String event, Bundle properties);

    private native void nativeJavascriptInterfaceMethodCallResult(long nativeOmiWebWindowAndroid, int omiRequestId,
                                                                  Bundle properties);

    private native void nativeSetUserScript(long nativeOmiWebWindowAndroid, String script);

    private native void nativeSetDefaultSslErrorPageEnabled(long nativeOmiWebWindowAndroid, boolean value);

    private native void nativePause(long nativeOmiWebWindowAndroid);

    private native void nativeResume(long nativeOmiWebWindowAndroid);

    private native int nativeGetWindowId(long nativeOmiWebWindowAndroid);

    private native void nativeHandlePermissionResponse(long nativeOmiWebWindowAndroid, long callbackId, boolean allow);

    private native void nativeRunSelectCertificateCallback(long nativeOmiWebWindowAndroid, long callbackId, byte[][] certChain,
                                                           PrivateKey key);

    private native void nativeHandleHttpAuthResponse(long nativeOmiWebWindowAndroid, long callbackId, String username, String password);

    private native void nativeHandleJsDialogResponse(long nativeOmiWebWindowAndroid, long callbackId, boolean confirm,
                                                     String promptResponse);

    private native void nativeViewCreated(long nativeOmiWebWindowAndroid, WebContents webContents);

    private native void nativeRunQueryParentalControlCallback(long nativeOmiWebWindowAndroid, long callbackId, boolean allow);

    private native void nativeRunAllowSslErrorCallback(long nativeOmiWebWindowAndroid, long callbackId, int error);

    private native void nativePrimaryViewChanged(long nativeOmiWebWindowAndroid, WebContents webContents);

    private native void nativeFilterUrlRequest(long nativeOmiWebWindowAndroid, long requestId, String action);

    private native void nativeGetMediaObjectInfo(long nativeOmiWebWindowAndroid, SyncResultReceiver receiver);

    private native void nativeSwitchMediaObjectTrack(long nativeOmiWebWindowAndroid, int streamId, String trackInfo,
                                                     int value, boolean programmatically, SyncResultReceiver receiver);

    private native void nativeCancelAutofill(long nativeOmiWebWindowAndroid, long callbackId);
    private native void nativeAcceptAutofillSuggestion(long nativeOmiWebWindowAndroid, long callbackId, int index);
    private native void nativeDeleteAutofillSuggestion(long nativeOmiWebWindowAndroid, long callbackId, int index);

    private native void nativeSetShouldResumeRequestsForCreatedWindow(long nativeOmiWebWindowAndroid,
                                                                      boolean shouldResume);

    private native Bitmap nativeGetVirtualCursorBitmap(long nativeOmiWebWindowAndroid);

    private native int[] nativeGetVirtualCursorHotspot(long nativeOmiWebWindowAndroid);

    /**
     * Transitions: ACTIVE to PAUSED by pause; PAUSED to FROZEN and back by setFrozen; PAUSED or
     * FROZEN to DISCARDED by discard; DISCARDED to PAUSED by clearDiscard; any state but FROZEN to
     * ACTIVE by resume.
     */
    private enum LifecycleState {
        ACTIVE,
        PAUSED,
        FROZEN,
        DISCARDED
    };

}
