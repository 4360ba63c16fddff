/*
 * Wraps a natively created WebContents in an Android view pair so a host can embed it, drive
 * navigation and input, and receive page events. Either constructor first creates or adopts the
 * WebContents through a native call, then initialize builds the OmiContentView and its inner
 * FrameLayout, calls setUpWebContents to wire IME, popup, page, navigation and scroll hooks, and
 * attaches the compositor layer. Page, scroll, IME and media events go to the
 * OmiWebViewAndroidClient when one is set, while focus changes go to the host Callback. discard
 * swaps in a cloned WebContents and runs setUpWebContents again, and dispose tears everything
 * down. Most public methods call ensureNotDisposed first, which throws once dispose has run.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.content.browser.MediaSessionImpl;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.input.SelectPopup;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.chromium.content_public.browser.LoadCommittedDetails;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;
import org.chromium.content_public.common.ResourceRequestBody;
import org.chromium.services.media_session.MediaImage;
import org.chromium.services.media_session.MediaMetadata;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;
import org.jni_zero.JNINamespace;

import unnamed.AccessibilityBridge;
import unnamed.ImeHostCallbacks;
import unnamed.ImeState;
import unnamed.NavigationParams;
import unnamed.ScrollObserver;
import unnamed.ScrollObserverRegistry;
import unnamed.WebContentView;
import unnamed.WebMediaSessionObserver;

@JNINamespace("omi::android")
class OmiWebViewAndroid {

    /**
     * Host-side hooks: getWindowLocationOnScreen turns view-local margins into screen coordinates,
     * onFocused is called by setFocus, and onFocusCleared is called by clearFocus and by dispose
     * when the view holds focus.
     */
    interface Callback {
        Point getWindowLocationOnScreen();
        void onFocused(OmiWebViewAndroid view);
        void onFocusCleared(OmiWebViewAndroid view);
    }

    /**
     * Calls super first so the default cursor handling still runs, then maps the cursor id through
     * CursorHelper and reports the pointer type to the client, if one is set.
     */
    private class OmiViewAndroidDelegate extends ViewAndroidDelegate {
        private OmiViewAndroidDelegate(ViewGroup containerView) {
            super(containerView);
        }

        @Override
        public void onCursorChanged(int cursorId) {
            super.onCursorChanged(cursorId);

            int pointerType = CursorHelper.getPointerIconType(cursorId);
            if (client != null)
                client.onCursorTypeChanged(pointerType);
        }
    }

    /**
     * Child accessibility events are not passed up the normal view tree. With a client set they go
     * to the client and the call reports them as handled; without one it returns false.
     */
    private class OmiContentView extends WebContentView {
        OmiContentView(final Context context, final WebContents native_web_contents) {
            super(context, null, native_web_contents);
        }

        @Override
        public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
            OmiWebViewAndroidClient client = OmiWebViewAndroid.this.client;
            if (client != null) {
                client.requestSendAccessibilityEvent(OmiWebViewAndroid.this, event);
                return true;
            }
            return false;
        }
    }

    /**
     * Window and view ids are stored by getAccessibilityNodeProvider(int, int) and read back by
     * the containerView overrides. Both stay 0 until that call.
     */
    private AccessibilityManager accessibilityManager;
    private int accessibilityWindowId;
    private int accessibilityViewId;
    private Callback callback;
    private CompositorController compositorController;
    private OmiWebViewAndroidClient client;
    private WebContentView contentView;
    private FrameLayout containerView;
    private WebContents webContents;
    private WebContentsObserver webContentsObserver;
    private NavigationController navigationController;
    private InputConnection inputConnection;
    private ScrollObserver scrollObserver;
    /**
     * Latest caret bounds from the IME adapter callbacks; null until the first report.
     */
    private Rect focusedAreaBounds;
    /**
     * Bound to the current WebContents; refreshMediaSession rebinds it during discard and dispose
     * clears it.
     */
    private MediaSessionImpl mediaSession;
    private WebMediaSessionObserver mediaSessionObserver;
    private OmiSelectPopupHandler selectPopupHandler;
    private boolean faviconsEnabled;
    /**
     * Null until the first media state change. handleMediaKeyEvent treats null like false, so a
     * play/pause key then takes the pause branch.
     */
    private Boolean suspended;

    /**
     * Set only by markAsFocused. hasFocus and the container's hasFocus override both report it.
     */
    private boolean focused;
    /**
     * Starts true in initialize and changes through setActive. The compositor layer is shown only
     * while this is true and the content view is visible.
     */
    private boolean active;

    /**
     * Creates a new WebContents on the native side from the given raw pointers and size, then runs
     * the same setup as the other constructor.
     */
    public OmiWebViewAndroid(
            final FrameLayout parentView,
            final WindowAndroid windowAndroid,
            final CompositorController compositorController,
            final Callback callback,
            final long webContentsDelegatePtr,
            final OmiSelectPopupHandler selectPopupHandler,
            final int width, final int height,
            final boolean faviconsEnabled,
            final boolean augmentVisibility,
            final long initialWebContentsRawPtr,
            final long jsObjectNamesRawPtr) {
        this.faviconsEnabled = faviconsEnabled;
        WebContents webContents = nativeCreateWebContents(this,
                initialWebContentsRawPtr,
                jsObjectNamesRawPtr,
                webContentsDelegatePtr,
                width, height);
        initialize(parentView, windowAndroid, compositorController, callback, selectPopupHandler,
                width, height, augmentVisibility, webContents);
    }

    /**
     * Adopts an existing WebContents. The native companion is registered for it before initialize
     * wires up the views.
     */
    public OmiWebViewAndroid(
            final FrameLayout parentView,
            final WindowAndroid windowAndroid,
            final CompositorController compositorController,
            final Callback callback,
            final long webContentsDelegatePtr,
            final OmiSelectPopupHandler selectPopupHandler,
            final int width, final int height,
            final boolean faviconsEnabled,
            final boolean augmentVisibility,
            final WebContents webContents) {
        this.faviconsEnabled = faviconsEnabled;
        nativeCreateOmiWebViewAndroid(this, webContentsDelegatePtr, webContents);
        initialize(parentView, windowAndroid, compositorController, callback, selectPopupHandler,
                width, height, augmentVisibility, webContents);
    }

    /**
     * Returns false and creates no observer when no client is set. The observer's callbacks call
     * the client without a null check, so this check, together with setOmiWebViewAndroidClient
     * deactivating the session before it clears the client, keeps the client non-null for as long
     * as an observer exists.
     */
    public boolean activateMediaSession() {
        ensureNotDisposed();

        if (client == null)
            return false;

        // Stops any previous observer so only one observer forwards media events at a time.
        if (mediaSessionObserver != null)
            mediaSessionObserver.stopObserving();
        mediaSessionObserver = new WebMediaSessionObserver(mediaSession) {

            // Converts the images in list order, one output entry for each input image.
            private List<MediaSessionImage> convertImages(List<MediaImage> images) {
                List<MediaSessionImage> result = new ArrayList<>();
                for (MediaImage image : images) {
                    result.add(convertImage(image));
                }
                return result;
            }

            // Copies each image into the shared MediaSessionImage type handed to the client.
            private MediaSessionImage convertImage(MediaImage image) {
                MediaSessionImage result = new MediaSessionImage();
                result.src = image.b().d();
                result.type = image.c();
                result.sizes = image.a();
                return result;
            }

            private MediaSessionMetadata convertMetadata(MediaMetadata metadata) {
                MediaSessionMetadata result = new MediaSessionMetadata();
                result.title = metadata.c();
                result.album = metadata.a();
                result.artist = metadata.b();
                return result;
            }

            // Maps each raw action code through convertAction and keeps the ordinal of the shared
            // enum, dropping codes with no match. For example, {0, 6, 7} gives PLAY, then nothing
            // for 6, then STOP, which yields [PLAY.ordinal(), STOP.ordinal()]. Output order
            // follows the set's iteration order.
            private List<Integer> convertActions(Set<Integer> actions) {
                List<Integer> result = new ArrayList<>();
                for (int action : actions)
                {
                    MediaSessionAction converted = convertAction(action);
                    if (converted != null)
                        result.add(converted.ordinal());
                }
                return result;
            }

            // Codes with no case, such as 6, negatives or anything above 8, return null and are
            // dropped by convertActions.
            private MediaSessionAction convertAction(int action) {
                switch (action) {
                    case 0:
                        return MediaSessionAction.PLAY;
                    case 1:
                        return MediaSessionAction.PAUSE;
                    case 2:
                        return MediaSessionAction.PREVIOUS_TRACK;
                    case 3:
                        return MediaSessionAction.NEXT_TRACK;
                    case 4:
                        return MediaSessionAction.SEEK_BACKWARD;
                    case 5:
                        return MediaSessionAction.SEEK_FORWARD;
                    case 7:
                        return MediaSessionAction.STOP;
                    case 8:
                        return MediaSessionAction.SEEK_TO;
                    default:
                        return null;
                }
            }

            // Unboxes into the primitive array the client callback expects. An empty list gives an
            // empty array.
            private int[] toIntArray(List<Integer> list) {
              int[] arr = new int[list.size()];
              for (int i = 0; i < list.size(); ++i)
                arr[i] = list.get(i);
              return arr;
            }


            @Override
            public void mediaSessionActionsChanged(Set<Integer> actions) {
                client.onWebMediaSessionActionsChanged(toIntArray(convertActions(actions)));
            }

            @Override
            public void mediaSessionArtworkChanged(List<MediaImage> images) {
                client.onWebMediaSessionArtworkChanged(convertImages(images));
            }

            @Override
            public void mediaSessionMetadataChanged(MediaMetadata metadata) {
                client.onWebMediaSessionMetadataChanged(convertMetadata(metadata));
            }

            @Override
            public void mediaSessionStateChanged(boolean isControllable, boolean isSuspended) {
                // The state is stored before the client is told, so a later play/pause key in
                // handleMediaKeyEvent already sees the new suspended value.
                suspended = isSuspended;
                client.onWebMediaSessionStateChanged(isControllable, isSuspended);
            }
        };
        return true;
    }

    public boolean canMoveInHistory(int offset) {
        ensureNotDisposed();
        return navigationController.b(offset);
    }

    public void clearCache(boolean includeDiskFiles) {
        ensureNotDisposed();
        nativeClearCache(webContents, includeDiskFiles);
    }

    /**
     * Skips the disposal check, like getRendererProcessPID, isScrollOffsetAtTop,
     * setProcessAsImportant and resumeLoadingCreatedWebContents, so it runs with whatever
     * webContents currently holds.
     */
    public void clearDiscard() {
        nativeClearDiscard(webContents);
    }

    public void clearHistory() {
        ensureNotDisposed();
        navigationController.clearHistory();
    }

    public void clearSslPreferences() {
        ensureNotDisposed();
        navigationController.clearSslPreferences();
    }

    public void clickVirtualCursor(int buttonType, int buttonState, int modifiers, boolean virtualWheel, boolean release)
    {
        ensureNotDisposed();
        nativeClickVirtualCursor(webContents,buttonType,buttonState,modifiers,virtualWheel,release);
    }

    public void close() {
        ensureNotDisposed();
        nativeCloseWebContents(webContents);
    }

    /**
     * Returns whether an observer was active. refreshMediaSession uses this to re-activate only a
     * session that was live, and setOmiWebViewAndroidClient uses it to log. The client is notified
     * only when an observer existed, and that is only possible while a client is set.
     */
    public boolean deactivateMediaSession() {
        if (mediaSessionObserver != null) {
            mediaSessionObserver.stopObserving();
            mediaSessionObserver = null;
            client.onWebMediaSessionDestroyed();
            return true;
        }
        return false;
    }

    /**
     * Replaces the WebContents in place. If native returns null, nothing changes. Otherwise the
     * steps run in order: rebind the media session, detach the old layer, tear down the old
     * contents, point the content view at the new one, and rebuild the observers and layer for it.
     */
    public void discard(boolean keepHistory) {
        ensureNotDisposed();
        // The window is read from the current contents before the swap and reused when
        // setUpWebContents wires the new one.
        WindowAndroid windowAndroid = webContents.i();
        WebContents newWebContents = nativeCloneAndDiscardWebContents(this,
                webContents, keepHistory);
        if (newWebContents == null)
            return;

        // Runs while webContents still holds the old instance, so the ensureNotDisposed inside
        // activateMediaSession does not throw.
        refreshMediaSession(newWebContents);
        compositorController.detachLayer(webContents);
        WebContents oldWebContents = webContents;
        // From here until setUpWebContents assigns the new contents, ensureNotDisposed treats the
        // view as disposed.
        webContents = null;
        ScrollObserverRegistry.of(oldWebContents).removeObserver(scrollObserver);
        oldWebContents.a();
        contentView.setWebContents(newWebContents);
        // The old page observer is destroyed here. setUpWebContents then builds a fresh page
        // observer, navigation controller and scroll observer for the new contents.
        webContentsObserver.destroy();
        setUpWebContents(newWebContents, windowAndroid);
        // The new contents has its own layer, so the bounds kept in the layout params are pushed
        // again before it is attached. getX and related getters work again because
        // setUpWebContents has already set webContents.
        nativeUpdateLayerBounds(webContents,
                getX(), getY(), getWidth(), getHeight());
        compositorController.attachLayer(webContents);
    }

    /**
     * The caller's event is shifted in place into view-local coordinates, for example (150, 90)
     * with the view at x=100, y=40 becomes (50, 50). The shifted event is then used for both
     * dispatch paths. Wheel axes are multiplied by the native minimum granularity and truncated,
     * so VSCROLL -1.0 with granularity 40 gives -40. The native pre-handler goes first, and the
     * content view gets the event only when that returns false.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        event.offsetLocation(-getX(), -getY());
        int minimumScrollBy = nativeGetMouseWheelMinimumGranularity(webContents);
        return nativePreHandleMouseEvent(webContents, event.getAction(),
                (int)event.getX(), (int)event.getY(),
                (int)(event.getAxisValue(MotionEvent.AXIS_HSCROLL) * minimumScrollBy),
                (int)(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * minimumScrollBy),
                event.getEventTime(), event.getFlags())
                || contentView.dispatchGenericMotionEvent(event);
    }

    /**
     * No disposal check; after dispose this dereferences a null webContents.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return webContents.h().a(event);
    }

    /**
     * Same offset and fallback as dispatchGenericMotionEvent, but with zero wheel deltas.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.offsetLocation(-getX(), -getY());
        return nativePreHandleMouseEvent(webContents, event.getAction(),
                (int)event.getX(), (int)event.getY(), 0, 0,
                event.getEventTime(), event.getFlags())
                || contentView.dispatchTouchEvent(event);
    }

    /**
     * A second call throws from ensureNotDisposed. Focus is released through the Callback first,
     * and the layer is detached while webContents is still set. The view is removed from its
     * parent and the fields are cleared. deactivateMediaSession runs before mediaSession is
     * nulled, so the client still hears about an active session ending, and the WebContents is
     * torn down last.
     */
    public void dispose() {
        ensureNotDisposed();
        if (focused)
            callback.onFocusCleared(this);
        compositorController.detachLayer(webContents);
        ((FrameLayout)contentView.getParent()).removeView(contentView);
        webContentsObserver.destroy();
        webContentsObserver = null;
        contentView = null;
        containerView = null;
        deactivateMediaSession();
        mediaSession = null;
        webContents.a();
        webContents = null;
    }

    /**
     * With a null callback, no wrapper is made and null is passed on. Otherwise the JSON result
     * string reaches the caller's callback unchanged.
     */
    public void evaluateJavaScript(String script, final ValueCallback<String> callback) {
        ensureNotDisposed();
        JavaScriptCallback internalCallback = null;
        if (callback != null) {
            internalCallback = new JavaScriptCallback() {
                @Override
                public void handleJavaScriptResult(String jsonResult) {
                    callback.onReceiveValue(jsonResult);
                }
            };
        }
        webContents.a(script, internalCallback);
    }

    public void exitFullscreen() {
        ensureNotDisposed();
        nativeExitFullscreen(webContents);
    }

    /**
     * Stores the ids for the container's overrides before returning the bridge's provider. There
     * is no disposal check here.
     */
    public AccessibilityNodeProvider getAccessibilityNodeProvider(int windowId, int viewId) {
        accessibilityWindowId = windowId;
        accessibilityViewId = viewId;
        AccessibilityBridge bridge = AccessibilityBridge.of(webContents);
        return bridge.getAccessibilityNodeProvider();
    }

    public byte[] getCertificate() {
        ensureNotDisposed();
        return nativeGetCertificate(webContents);
    }

    public byte[][] getCertificateChain() {
        ensureNotDisposed();
        return nativeGetCertificateChain(webContents);
    }

    public String getConnectionInfoDisplayString() {
        ensureNotDisposed();
        return nativeGetConnectionInfoDisplayString(webContents);
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * Null until the IME adapter first reports caret bounds.
     */
    public Rect getFocusedAreaBounds() {
        return focusedAreaBounds;
    }

    /**
     * The connection from the most recent onCreateInputConnection call, or null if there has been
     * none.
     */
    public InputConnection getInputConnection() {
        return inputConnection;
    }

    public org.chromium.content_public.browser.MediaSession getMediaSession() {
        return mediaSession;
    }

    public double getPageZoom() {
        ensureNotDisposed();
        return nativeGetPageZoom(webContents);
    }

    public int getRendererProcessPID() {
        return nativeGetRendererProcessPID(webContents);
    }

    public String getTitle() {
        ensureNotDisposed();
        return webContents.getTitle();
    }

    public String getUrl() {
        ensureNotDisposed();
        return webContents.d().c();
    }

    protected WebContents getWebContents() {
        return webContents;
    }

    public boolean hasFocus() {
        ensureNotDisposed();
        return focused;
    }

    /**
     * Hides the layer whether or not the view is active.
     */
    public void hide() {
        ensureNotDisposed();
        contentView.setVisibility(View.INVISIBLE);
        hideLayer();
    }

    /**
     * isShown also needs every ancestor to be visible and the view to be attached, whereas
     * isVisible checks only the content view's own flag.
     */
    public boolean isDrawn() {
        ensureNotDisposed();
        return contentView.isShown();
    }

    public boolean isScrollOffsetAtTop() {
        return nativeIsScrollOffsetAtTop(webContents);
    }

    public boolean isVisible() {
        ensureNotDisposed();
        return contentView.getVisibility() == View.VISIBLE;
    }

    public void loadIfNecessary() {
        ensureNotDisposed();
        navigationController.a();
    }

    /**
     * The URL goes through createNavigationParams, so it is fixed up natively before loading.
     */
    public void loadUrl(String url) {
        ensureNotDisposed();
        NavigationParams params = createNavigationParams(url);
        navigationController.a(params);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        ensureNotDisposed();
        NavigationParams params = createNavigationParams(url);
        params.setExtraHeaders(headers);
        navigationController.a(params);
    }

    /**
     * Mismatched lengths throw before anything loads. Duplicate keys keep the last value, so keys
     * {"A","A"} with values {"1","2"} send A=2. Empty arrays load with an empty header map, and
     * null arrays throw a NullPointerException at the length check.
     */
    public void loadUrlWithHeadersInArrays(
            String url,
            String[] headerKeys,
            String[] headerValues) {
        Map<String, String> headers = new HashMap<>();
        if (headerKeys.length != headerValues.length)
            throw new IllegalArgumentException("Number of header keys and values does not match!");
        for (int i = 0; i < headerKeys.length; i++)
            headers.put(headerKeys[i], headerValues[i]);
        loadUrl(url, headers);
    }

    /**
     * Acts only when the flag actually changes, and skips the disposal check. A focused
     * accessibility event is sent only on gaining focus. It goes through the container's
     * sendAccessibilityEvent override, so it reaches the client rather than the view tree.
     */
    public void markAsFocused(boolean isViewFocused) {
        if (focused != isViewFocused) {
            focused = isViewFocused;
            org.chromium.content_public.browser.a_2.a(webContents)
                    .b(true);
            org.chromium.content_public.browser.a_2.a(webContents)
                    .a(isViewFocused);

            if (isViewFocused)
                containerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    public void moveInHistory(int offset) {
        ensureNotDisposed();
        navigationController.a(offset);
    }

    public boolean onCheckIsTextEditor() {
        return contentView.onCheckIsTextEditor();
    }

    /**
     * The connection is cached so getInputConnection can return it and setFocus can see whether
     * one exists yet.
     */
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        inputConnection = contentView.onCreateInputConnection(outAttrs);
        return inputConnection;
    }

    public void onScaleChanged() {
        ensureNotDisposed();
        nativeOnScaleChanged(webContents);
    }

    /**
     * Sends postData as the body with a single form-urlencoded Content-Type header. The method
     * value is passed as given.
     */
    public void postUrl (String url, byte[] postData) {
        ensureNotDisposed();
        NavigationParams params = createNavigationParams(url);
        params.setMethod(1);
        params.setPostData(ResourceRequestBody.a(postData));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        params.setExtraHeaders(headers);
        navigationController.a(params);
    }

    /**
     * The native side gets both the event object and its unpacked fields, plus whether the IME is
     * currently editing. The native result is returned as is.
     */
    public boolean preHandleKeyEvent(KeyEvent event) {
        ensureNotDisposed();
        return nativePreHandleKeyEvent(webContents, event, event.getAction(),
                event.getModifiers(), event.getEventTime(), event.getKeyCode(),
                event.getScanCode(), event.isSystem(), event.getUnicodeChar(),
                ImeState.of(webContents).isEditing());
    }

    public void reload() {
        ensureNotDisposed();
        navigationController.a(false);
    }

    public void resumeLoadingCreatedWebContents() {
        webContents.j();
    }

    /**
     * Both calls go to the same object: first the current uptime, then the scroll deltas.
     */
    public void scrollBy(int x, int y) {
        ensureNotDisposed();
        webContents.h().a(SystemClock.uptimeMillis());
        webContents.h().a(x, y);
    }

    /**
     * Native is notified only on a real change. Going inactive always hides the layer, while going
     * active shows it only if the view is visible. Together with show, this means the layer is
     * shown only when the view is both active and visible.
     */
    public void setActive(boolean isActive) {
        ensureNotDisposed();
        if (active != isActive) {
            active = isActive;
            if (!active)
                hideLayer();
            else if (isVisible())
                showLayer();
            nativeOnActiveStateChanged(webContents, active);
        }
    }

    /**
     * The right and bottom margins hold absolute edges, not margins, and getWidth and getHeight
     * subtract to recover the size. For example, setBounds(10, 20, 300, 200) stores left 10, top
     * 20, right 310 and bottom 220, and getWidth returns 300. The view and its first child are
     * laid out directly, so the new rectangle applies before the next layout pass.
     */
    public void setBounds(int x, int y, int width, int height) {
        ensureNotDisposed();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        params.rightMargin = x + width;
        params.bottomMargin = y + height;
        contentView.setLayoutParams(params);
        contentView.layout(
                params.leftMargin, params.topMargin,
                params.rightMargin, params.bottomMargin);
        contentView.getChildAt(0).layout(
                params.leftMargin, params.topMargin,
                params.rightMargin, params.bottomMargin);
        nativeUpdateLayerBounds(webContents, x, y, width, height);
    }

    public void setDefaultPageZoom(double zoomFactor) {
        ensureNotDisposed();
        nativeSetDefaultPageZoom(webContents, zoomFactor);
    }

    public void setFrozen(boolean value) {
        ensureNotDisposed();
        nativeSetFrozen(webContents, value);
    }

    /**
     * Clearing the client first stops any media observer, because its callbacks call the client
     * without a null check. A warning is logged when that happens. Swapping in another non-null
     * client keeps the observer, which reads the field on each event and so reports to the new
     * client.
     */
    public final void setOmiWebViewAndroidClient(OmiWebViewAndroidClient embedderObserver) {
        if (embedderObserver == null && deactivateMediaSession()) {
            Log.w("quarenex_OmiWebViewAndroid", "MediaSession notifications deactivated prematurely");
        }
        client = embedderObserver;
    }

    public void setPageZoom(double zoomFactor) {
        ensureNotDisposed();
        nativeSetPageZoom(webContents, zoomFactor);
    }

    public void setProcessAsImportant(boolean value) {
        nativeSetProcessAsImportant(webContents, value);
    }

    public void setVirtualCursorPosition(int x, int y) {
        ensureNotDisposed();
        nativeSetVirtualCursorPosition(webContents, x, y);
    }

    /**
     * The layer is shown only while active. Otherwise setActive(true) shows it later.
     */
    public void show() {
        ensureNotDisposed();
        contentView.setVisibility(View.VISIBLE);
        if (active)
            showLayer();
    }

    public void stopLoading() {
        ensureNotDisposed();
        webContents.stop();
    }

    /**
     * Only key-up events are handled, and only while hasActiveMediaSession holds. Returns true
     * only when handleMediaKeyEvent handled the key code.
     */
    public boolean triggerDefaultActionForKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP || !hasActiveMediaSession())
            return false;
        return handleMediaKeyEvent(event);
    }

    private boolean hasActiveMediaSession() {
        return mediaSession != null && mediaSession.e();
    }

    /**
     * Rebinds to the new contents' session. An observer is rebuilt only if one was active:
     * deactivation tells the client the old session ended, then activateMediaSession attaches a
     * fresh observer to the new session.
     */
    private void refreshMediaSession(WebContents newWebContents) {
        mediaSession = MediaSessionImpl.a(newWebContents);
        if (deactivateMediaSession()) {
            activateMediaSession();
        }
    }

    /**
     * dispose clears both fields, and discard briefly clears webContents, so either being null
     * counts as disposed.
     */
    private void ensureNotDisposed() {
        if (contentView == null || webContents == null) {
            throw new IllegalStateException("OmiWebViewAndroid disposed");
        }
    }

    /**
     * The field is assigned first because the adapter callbacks read
     * OmiWebViewAndroid.this.webContents when they fire. contentView, containerView and
     * selectPopupHandler must already be set, which initialize does before it calls this.
     */
    private void setUpWebContents(
            WebContents webContents,
            WindowAndroid windowAndroid) {
        this.webContents = webContents;

        // Soft-keyboard requests are routed to the client rather than handled directly, and each
        // one is dropped when no client is set. isActive always reports true, and
        // hideSoftInputFromWindow returns true even when no client received the request.
        ImeHostCallbacks imeHostCallbacks = new ImeHostCallbacks() {
            @Override
            public void onWindowAndroidChanged(WindowAndroid windowAndroid) {
            }

            @Override
            public boolean isActive(View view) {
                return true;
            }

            @Override
            public void onInputConnectionCreated() {
            }

            @Override
            public void showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
                if (client != null) {
                    client.inputMethodManagerShowSoftInput(flags, resultReceiver);
                }
            }

            @Override
            public boolean hideSoftInputFromWindow(
                    IBinder windowToken, int flags, ResultReceiver resultReceiver) {
                if (client != null) {
                    client.inputMethodManagerHideSoftInputFromWindow(flags, resultReceiver);
                }
                return true;
            }

            @Override
            public void restartInput(View view) {
                if (client != null) {
                    client.inputMethodManagerRestartInput();
                }
            }

            @Override
            public void updateExtractedText(View view, int token, ExtractedText text) {
                if (client != null) {
                    client.inputMethodManagerUpdateExtractedText(token, text);
                }
            }

            @Override
            public void updateCursorAnchorInfo(View view, CursorAnchorInfo info) {
                if (client != null) {
                    client.inputMethodManagerUpdateCursorAnchorInfo(info);
                }
            }

            @Override
            public void updateSelection(View view, int selectionStart, int selectionEnd, int compositionStart, int compositionEnd) {
                if (client != null) {
                    client.inputMethodManagerUpdateSelection(selectionStart, selectionEnd, compositionStart, compositionEnd);
                }
            }
        };

        // Key remapping goes to native using the webContents field read at call time, so after
        // discard it targets the new contents. Caret changes feed updateFocusedAreaBounds, and the
        // focused editable is never scrolled into view.
        ImeAdapterImpl.c_2 imeAdapterCallbacks = new ImeAdapterImpl.c_2() {
            @Override
            public void onRemapKey(long keyAndModifiers) {
                nativeRemapKey(OmiWebViewAndroid.this.webContents, keyAndModifiers);
            }

            @Override
            public void onCaretBoundsChanged(Rect bounds) {
                updateFocusedAreaBounds(bounds);
            }

            @Override
            public boolean shouldScrollFocusedEditableNodeIntoView() {
                return false;
            }
        };

        // The cursor delegate wraps containerView, so cursor changes reach the client through
        // OmiViewAndroidDelegate.
        this.webContents.a(
                "",
                new OmiViewAndroidDelegate(containerView),
                new InternalAccessDelegateProxy(contentView),
                windowAndroid,
                WebContents.c(),
                imeHostCallbacks,
                imeAdapterCallbacks);

        SelectPopup selectPopup = SelectPopup.a(this.webContents);
        selectPopup.a(selectPopupHandler);

        // Forwards page events to the client when one is set. deferredTasksQueued lives on each
        // observer, so deferred startup is queued at most once per observer, on the first failed
        // load, finished load or renderer loss. discard's new observer starts again with the flag
        // false.
        webContentsObserver = new WebContentsObserver(this.webContents) {
            private boolean deferredTasksQueued;

            private void queueDeferredTasks() {
                if (!deferredTasksQueued) {
                    DeferredStartupHandler.getInstance().queueDeferredTasksOnIdleHandler();
                    deferredTasksQueued = true;
                }
            }

            @Override
            public void didFailLoad(boolean isProvisionalLoad, int errorCode, GURL failingUrl, int frameId) {
                if (client != null)
                    client.didFailLoad(OmiWebViewAndroid.this, errorCode, failingUrl.c());
                queueDeferredTasks();
            }

            @Override
            public void didFinishNavigationInPrimaryMainFrame(NavigationHandle handle) {
                if (handle.c()) {
                    if (client != null)
                        client.didFailLoad(OmiWebViewAndroid.this, handle.a(), handle.b().d());
                }
            }

            @Override
            public void didStartLoading(GURL url) {
                if (client != null)
                    client.didStartLoading(OmiWebViewAndroid.this, url.c());
            }

            @Override
            public void didStopLoading(GURL url, boolean isKnownValid) {
                if (client != null)
                    client.didStopLoading(OmiWebViewAndroid.this, url.c());
                queueDeferredTasks();
            }

            @Override
            public void loadProgressChanged(float progress) {
                if (client != null)
                    client.loadProgressChanged(OmiWebViewAndroid.this, progress);
            }

            @Override
            public void navigationEntryCommitted(LoadCommittedDetails details) {
                // The URL is read again through getUrl instead of from details. getUrl calls
                // ensureNotDisposed, so this throws if the commit arrives while webContents is
                // null.
                if (client != null)
                    client.navigationEntryCommitted(
                            OmiWebViewAndroid.this,
                            OmiWebViewAndroid.this.getUrl());
            }

            @Override
            public void primaryMainFrameRenderProcessGone(int childProcessId) {
                if (client != null)
                    client.onRendererProcessGone(OmiWebViewAndroid.this);
                queueDeferredTasks();
            }

            @Override
            public void titleWasSet(String title) {
                if (client != null)
                    client.onTitleSet(OmiWebViewAndroid.this, title);
            }


        };

        // Navigation methods use this controller, so it is refreshed for each new contents.
        navigationController = this.webContents.b();
        nativeUpdateLayerBackgroundColor(this.webContents);

        // Tracks whether any scroll update was consumed between start and end. For example, start,
        // then two consumed updates, then end reports true to the client, and the flag resets to
        // false for the next gesture.
        scrollObserver = new ScrollObserver() {

            private boolean gestureConsumed;

            @Override
            public void onScrollStarted(int scrollOffsetX, int scrollOffsetY, boolean topChanged) {
                gestureConsumed = false;
            }

            @Override
            public void onScrollEnded(int scrollOffsetX, int scrollOffsetY) {
                if (client != null)
                    client.onScrollFinished(OmiWebViewAndroid.this, gestureConsumed);
                gestureConsumed = false;
            }

            @Override
            public void didOverscroll(float accumulatedXOverscroll, float accumulatedYOverscroll) {
                if (client != null)
                    client.onOverscroll(
                            OmiWebViewAndroid.this, accumulatedXOverscroll, accumulatedYOverscroll);
            }

            @Override
            public void onScrollUpdateGestureConsumed() {
                gestureConsumed = true;
            }
        };
        // discard removes this observer from the old contents' registry before setUpWebContents
        // registers a new one.
        ScrollObserverRegistry.of(this.webContents).addObserver(scrollObserver);
    }

    /**
     * Order matters. The content view is created before the container, which uses its context and
     * is added into it. mediaSession is obtained before setUpWebContents. The content view is
     * added to the parent before setBounds, because FrameLayout assigns it the
     * FrameLayout.LayoutParams that setBounds casts and edits. active is set before show so the
     * layer becomes visible. The layer is attached last.
     */
    private void initialize(
            final FrameLayout parentView,
            final WindowAndroid windowAndroid,
            final CompositorController compositorController,
            final Callback callback,
            final OmiSelectPopupHandler selectPopupHandler,
            final int width, final int height,
            final boolean augmentVisibility,
            final WebContents webContents) {

        this.accessibilityManager = (AccessibilityManager)
                parentView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        this.compositorController = compositorController;
        this.callback = callback;
        this.selectPopupHandler = selectPopupHandler;
        this.contentView = new OmiContentView(parentView.getContext(), webContents);
        // An inner container whose accessibility queries are answered from the bridge of the
        // current webContents and from the stored ids, and whose focus state mirrors the focused
        // flag. Its accessibility events go to the client. Long clicks and all input dispatch
        // return false here, so input reaches the page only through this class's public dispatch
        // methods.
        containerView = new FrameLayout(contentView.getContext()) {

            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider() {
                return AccessibilityBridge.of(OmiWebViewAndroid.this.webContents)
                        .getAccessibilityNodeProvider();
            }

            @Override
            public int getAccessibilityViewId() {
                return OmiWebViewAndroid.this.accessibilityViewId;
            }

            @Override
            public int getAccessibilityWindowId() {
                return OmiWebViewAndroid.this.accessibilityWindowId;
            }

            @Override
            public boolean hasFocus() {
                return OmiWebViewAndroid.this.focused;
            }

            @Override
            public boolean performLongClick() {
                return false;
            }

            @Override
            public void sendAccessibilityEvent(int eventType) {
                OmiWebViewAndroidClient client = OmiWebViewAndroid.this.client;
                if (client != null)
                    client.sendAccessibilityEvent(OmiWebViewAndroid.this, eventType);
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                return false;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        contentView.addView(containerView);
        mediaSession = MediaSessionImpl.a(webContents);
        setUpWebContents(webContents, windowAndroid);
        parentView.addView(contentView);
        setBounds(0, 0, width, height);
        active = true;

        if (augmentVisibility)
            show();
        else
            hide();
        this.compositorController.attachLayer(this.webContents);
    }

    /**
     * Updates the contents and then native layer visibility. showLayer and hideLayer are the only
     * places that change layer visibility.
     */
    private void showLayer() {
        webContents.k();
        nativeUpdateLayerVisibility(webContents, true);
    }

    private void hideLayer() {
        webContents.f();
        nativeUpdateLayerVisibility(webContents, false);
    }

    /**
     * Used by stackAbove and stackBelow to find the other view's position in the shared parent.
     */
    private int getIndexInParent() {
        ensureNotDisposed();
        return ((FrameLayout) contentView.getParent()).indexOfChild(contentView);
    }

    /**
     * Runs the URL through native fixup with an empty desired TLD. The transition and load type
     * values are passed as given.
     */
    private NavigationParams createNavigationParams(String url) {
        url = nativeFixupUrl(url, "");
        int page_transition = 33554433;
        NavigationParams params = new NavigationParams(url, page_transition);
        params.setLoadType(2);
        return params;
    }

    /**
     * Stored before the client is notified, so getFocusedAreaBounds already returns the new
     * rectangle inside the client callback.
     */
    private void updateFocusedAreaBounds(Rect rect) {
        focusedAreaBounds = rect;
        if (client != null)
            client.onFocusedAreaBoundsChanged(this, rect);
    }

    /**
     * Play/pause toggles on suspended: TRUE calls the same method as the play key, while false or
     * null calls the pause-key method. Seek keys pass ±5000L. Next and previous pass 3 and 2, the
     * same codes convertAction maps to NEXT_TRACK and PREVIOUS_TRACK. Any other key returns false.
     */
    private boolean handleMediaKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                mediaSession.d();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                mediaSession.b();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (Boolean.TRUE.equals(suspended)) mediaSession.b();
                else mediaSession.d();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                mediaSession.c();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                mediaSession.a(5000L);
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                mediaSession.a(3);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                mediaSession.a(2);
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                mediaSession.a(-5000L);
                return true;
            default:
                return false;
        }
    }

    private void clearFocus() {
        ensureNotDisposed();
        callback.onFocusCleared(this);
    }

    private void enterFullscreenMode() {
        if (client != null)
            client.enterFullscreenMode(this);
    }

    private void exitFullscreenMode() {
        if (client != null)
            client.exitFullscreenMode(this);
    }

    /**
     * Returns the flag given to the constructor, which never changes it afterwards.
     */
    private boolean getFaviconsEnabled() {
        return faviconsEnabled;
    }

    /**
     * Recovers the height from the absolute edges stored by setBounds.
     */
    private int getHeight() {
        ensureNotDisposed();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return params.bottomMargin - params.topMargin;
    }

    private int getWidth() {
        ensureNotDisposed();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return params.rightMargin - params.leftMargin;
    }

    private int getX() {
        ensureNotDisposed();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return params.leftMargin;
    }

    /**
     * Adds the window's screen position from the Callback to the view-local margin. For example, a
     * margin of 100 with the window at x=20 gives 120.
     */
    private int getXOnScreen() {
        return getX() + callback.getWindowLocationOnScreen().x;
    }

    private int getY() {
        ensureNotDisposed();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return params.topMargin;
    }

    private int getYOnScreen() {
        return getY() + callback.getWindowLocationOnScreen().y;
    }

    private boolean isActive() {
        ensureNotDisposed();
        return active;
    }

    private void onClose() {
        if (client != null)
            client.onContentViewClosed(this);
    }

    /**
     * Returns false when no client is set. Otherwise it returns the client's answer.
     */
    private boolean onNotifyClose(boolean isDrawnInVisibleArea) {
        return client != null && client.onNotifyClose(this, isDrawnInVisibleArea);
    }

    private void onReceivedIcon(Bitmap icon) {
        if (client != null)
            client.onReceivedIcon(this, icon);
    }

    private void onRequestFocus() {
        if (client != null)
            client.didRequestFocus(this);
    }

    /**
     * After notifying the host, asks the client to restart input when no InputConnection has been
     * created yet.
     */
    private void setFocus() {
        ensureNotDisposed();
        callback.onFocused(this);

        if (inputConnection == null && client != null)
            client.inputMethodManagerRestartInput();
    }

    /**
     * The view is removed before the other's index is read, so the index already reflects the
     * removal. With this view at 1 and the other at 3, removal moves the other to 2, and inserting
     * at 3 places this view directly above it. The compositor layer is then reordered to match.
     */
    private void stackAbove(OmiWebViewAndroid other) {
        ensureNotDisposed();
        ViewGroup parentView = (FrameLayout) contentView.getParent();

        parentView.removeView(contentView);
        parentView.addView(contentView, other.getIndexInParent() + 1);
        contentView.requestLayout();
        contentView.invalidate();

        compositorController.stackLayerAbove(webContents, other.webContents);
    }

    /**
     * Index 0 is the bottom of the parent's drawing order. The compositor layer follows the view.
     */
    private void stackAtBottom() {
        ensureNotDisposed();
        ViewGroup parentView = (FrameLayout) contentView.getParent();

        parentView.removeView(contentView);
        parentView.addView(contentView, 0);
        contentView.requestLayout();
        contentView.invalidate();

        compositorController.stackLayerAtBottom(webContents);
    }

    private void stackAtTop() {
        ensureNotDisposed();
        contentView.bringToFront();
        contentView.requestLayout();
        contentView.invalidate();

        compositorController.stackLayerAtTop(webContents);
    }

    /**
     * Inserting at the other's post-removal index pushes the other view up by one, leaving this
     * view directly below it.
     */
    private void stackBelow(OmiWebViewAndroid other) {
        ensureNotDisposed();
        ViewGroup parentView = (FrameLayout) contentView.getParent();

        parentView.removeView(contentView);
        parentView.addView(contentView, other.getIndexInParent());
        contentView.requestLayout();
        contentView.invalidate();

        compositorController.stackLayerBelow(webContents, other.webContents);
    }

    /**
     * Native entry points take the Java WebContents as their handle. The creation calls also
     * receive this view.
     */
    private static native WebContents nativeCreateWebContents(
            OmiWebViewAndroid webView,
            long initialWebContentsRawPtr,
            long jsObjectNamesRawPtr,
            long webContentsDelegatePtr,
            int width, int height);

    private static native void nativeCreateOmiWebViewAndroid(
            OmiWebViewAndroid webView,
            long webContentsDelegatePtr,
            WebContents webContents);

    private static native WebContents nativeCloneAndDiscardWebContents(
            OmiWebViewAndroid webView,
            WebContents webContents,
            boolean resetPageUrl);

    private static native void nativeClearCache(
            WebContents webContents,
            boolean includeDiskFiles);

    private static native void nativeClearDiscard(WebContents webContents);

    private static native void nativeCloseWebContents(WebContents webContents);

    private static native void nativeClickVirtualCursor(
            WebContents webContents, int buttonType, int buttonState,
            int modifiers, boolean virtualWheel, boolean release);

    private static native void nativeExitFullscreen(WebContents webContents);

    private static native int nativeGetMouseWheelMinimumGranularity(
            WebContents webContents);

    private static native String nativeFixupUrl(String url, String desiredTld);

    private static native byte[] nativeGetCertificate(WebContents webContents);

    private static native byte[][] nativeGetCertificateChain(
            WebContents webContents);

    private static native String nativeGetConnectionInfoDisplayString(
            WebContents webContents);

    private static native double nativeGetPageZoom(WebContents webContents);

    private static native int nativeGetRendererProcessPID(WebContents webContents);

    private static native boolean nativeIsScrollOffsetAtTop(WebContents webContents);

    private static native boolean nativePreHandleKeyEvent(
            WebContents webContents, KeyEvent keyEvent, int action,
            int modifiers, long timeStampMs, int keyCode, int scanCode,
            boolean isSystemKey, int unicodeChar, boolean isEditingText);

    private static native boolean nativePreHandleMouseEvent(
            WebContents webContents, int action, int x, int y,
            int wheelDeltaX, int wheelDeltaY, long timeStampMs, int modifiers);

    private static native void nativeOnActiveStateChanged(
            WebContents webContents,
            boolean active);

    private static native void nativeOnScaleChanged(WebContents webContents);

    private static native void nativeRemapKey(WebContents webContents, long keyInfo);

    private static native void nativeSetDefaultPageZoom(
            WebContents webContents,
            double factor);

    private static native void nativeSetFrozen(
            WebContents webContents, boolean value);

    private static native void nativeSetPageZoom(
            WebContents webContents,
            double factor);

    private static native void nativeSetProcessAsImportant(WebContents webContents, boolean value);

    private static native void nativeSetVirtualCursorPosition(
            WebContents webContents, int x, int y);

    private static native void nativeUpdateLayerBackgroundColor(WebContents webContents);

    private static native void nativeUpdateLayerBounds(
            WebContents webContents, int x, int y, int width, int height);

    private static native void nativeUpdateLayerVisibility(WebContents webContents, boolean value);
}
