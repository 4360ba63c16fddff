/*
 * Embeds web content that runs behind a remote IViewBaseHost inside an Android FrameLayout. After
 * init, most public calls are forwarded to that host over Binder, and any RemoteException is
 * passed to Browser. The nested ViewBaseHostClient stub receives the host's callbacks and moves
 * them to the UI thread. It drops them once dispose has cleared host, and turns them into
 * ViewClient and ChromeClient calls whose response objects answer the host by request id. init
 * builds the rendering targets, video surfaces, autofill UI, select popup, virtual cursor and
 * media session, and dispose tears them down. Setters that call throwIfAlreadyInitialized must run
 * before init; most other calls require it.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IAccessibilityNodeProviderHost;
import com.norsavex.core.shared.IInputMethodManagerProxy;
import com.norsavex.core.shared.IMediaSessionHost;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.IViewBaseHostClient;
import com.norsavex.core.shared.MediaComponentsPreferences;
import com.norsavex.core.shared.MediaObjectInfo;
import com.norsavex.core.shared.MediaObjectTrack;
import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.SslUtil;
import com.norsavex.core.shared.SyncResultReceiver;
import com.norsavex.core.shared.TraceAdapter;
import com.norsavex.core.shared.TvContentRatingUtils;

import java.lang.reflect.InvocationTargetException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.chromium.base.ThreadUtils;

/**
 * Subclasses supply createHost and getCookieManager. Almost every entry point asserts the UI
 * thread, so the fields below are read and written there. The exception is the chunked-transaction
 * state, which the Binder stub updates on the calling thread.
 */
public abstract class ViewBase extends FrameLayout {
    private static final String TAG = "quarenex_ViewBase";

    /**
     * Read only when a main SurfaceView target is built, in init or when an external surface is
     * removed. setZOrderOnTop therefore only accepts it before init.
     */
    private boolean zOrderOnTop;
    private RenderingTarget.Client renderingTargetClient;

    /**
     * Each of these three overrides stays null until its setter is called. Null means the default
     * from Browser's BrowserInfo is used, as isTextureViewEnabled shows.
     */
    private Boolean useTextureViewOverride;
    private Boolean useTextureViewForVideoOverride;
    private Boolean useSurfaceControlForVideoOverride;
    /**
     * Id of a chunked JavaScript value-method call that is still being reassembled, or null when
     * none is open. Only ViewBaseHostClient.onJavascriptInterfaceValueMethodCall sets and clears
     * it.
     */
    private Integer pendingTransactionId;

    /**
     * onFocusChanged forwards focus to the host only while this is true.
     */
    private boolean focusTrackingEnabled;
    private boolean autoFillUiEnabled;

    private boolean virtualCursorEnabled;
    private VirtualCursor.Client virtualCursorClient;

    /**
     * A script set before init waits here. init sends it to the host and then clears it, so after
     * a successful push this is null.
     */
    private String userScript;

    private IInputMethodManagerProxy inputMethodManagerProxy;
    /**
     * True when init received a positive width and height. It is false when both were zero, and
     * then onLayout keeps the virtual cursor's content size equal to the view size.
     */
    private boolean contentSizeSpecified;
    private AccessibilityManager accessibilityManager;
    /**
     * Non-null from a successful init until dispose. The UI-thread helpers in ViewBaseHostClient
     * check it and return early when it is null, so late callbacks are dropped.
     */
    private IViewBaseHost host;

    private InputConnectionProxyFactory inputConnectionProxyFactory;
    private AccessibilityNodeProvider accessibilityNodeProvider;

    private JavascriptInterfaceHandler javascriptInterfaceHandler;
    /**
     * Last view size sent to the host. onLayout compares against it so that only a real size
     * change triggers updateSize.
     */
    private int width;
    private int height;
    /**
     * Gives the accessibility proxy a host-side provider bound to this view's window id and
     * accessibility view id. It returns null after dispose or when the remote call fails, and
     * getView hands back this view as the provider's owner.
     */
    private final AccessibilityNodeProviderProxy.Client accessibilityNodeProviderClient =
        new AccessibilityNodeProviderProxy.Client() {
            @Override
            public IAccessibilityNodeProviderHost getAccessibilityNodeProviderHost() {
                IViewBaseHost host = ViewBase.this.host;
                if (host == null) {
                    return null;
                }
                try {
                    return host.getAccessibilityNodeProviderHost(queryAccessibilityWindowId(),
                                                                 queryAccessibilityViewId());
                } catch (RemoteException e) {
                    Browser.getInstance().handleRemoteException(e);
                    return null;
                }
            }

            @Override
            public ViewGroup getView() {
                return ViewBase.this;
            }
        };
    private final IViewBaseHostClient hostClient = new ViewBaseHostClient(this);
    private ViewBaseAutofillUi autofillUi;
    private ViewBaseSelectPopup selectPopup;
    /**
     * Scratch array for getLocationOnScreen; updateScreenLocation copies it into screenPosition.
     */
    private final int[] screenLocation = new int[2];
    /**
     * Live video targets, keyed by the surface id the host chose in createVideoSurface.
     */
    private final HashMap<Long, RenderingTarget> renderingTargets = new HashMap<>();
    /**
     * Video targets the host removed but that are not yet disposed. They wait here for
     * renderingTargetDisposeDelay, and findCachedRenderingTarget can reuse them in the meantime.
     */
    private final HashSet<RenderingTarget> cachedRenderingTargets = new HashSet<>();
    /**
     * Main target the page is drawn into. It is null while an external surface is in use and after
     * dispose.
     */
    private RenderingTarget renderingTarget;
    /**
     * Both clients start as empty implementations, so callbacks never need a null check. Their
     * setters reject null through throwIfNull.
     */
    private ViewClient viewClient = new ViewClient() {};
    private ChromeClient chromeClient = new ChromeClient() {};

    private VirtualCursor virtualCursor;

    private MediaSessionController mediaSessionController;
    private IMediaSessionHost mediaSessionHost;
    private MediaSession mediaSession;
    private FrameLayout videoViewsContainer;

    private boolean faviconsEnabled;
    /**
     * Read once in init. Zero means removed video targets are disposed at once instead of being
     * cached.
     */
    private int renderingTargetDisposeDelay;
    /**
     * onMeasure reuses these three rectangles so it does not allocate on every measure. clipRect
     * holds the part of the view inside the window's visible frame, in view coordinates, and is
     * empty when the whole view is visible.
     */
    private final Rect globalVisibleRect = new Rect();
    private final Rect clipRectScratch = new Rect();
    private final Rect clipRect = new Rect();
    private Point screenPosition = new Point();
    /**
     * Last window visible display frame seen by the global layout listener that init registers on
     * Android R and later; a different frame triggers requestLayout.
     */
    private Rect visibleFrame;

    /**
     * Content size used by the init overloads that take no explicit size.
     */
    public static final int DEFAULT_CONTENT_WIDTH = 1280;
    public static final int DEFAULT_CONTENT_HEIGHT = 720;

    /**
     * Reassembles Bundles that the host sends in chunks for JavaScript interface calls.
     * receiveBundleChunk returns null until the last chunk of a transaction has arrived.
     */
    private final ChunkedTransactionHelper chunkedTransactionHelper =
            new ChunkedTransactionHelper();

    /**
     * Remembered so init can replay a value that was set before the host existed.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean keyEventsDefaultHandling;

    /**
     * Must be constructed on the UI thread. The view is focusable in touch mode so it can take
     * focus, and with it key events, on touch devices too. The autofill UI starts enabled.
     */
    public ViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ThreadUtils.checkUiThread();

        setFocusable(true);
        setFocusableInTouchMode(true);
        setAutoFillUiEnabled(true);

        keyEventsDefaultHandling = false;
    }

    public abstract CookieManager getCookieManager();

    /**
     * Copies the event with a new key code and keeps every other field. For example, an
     * ACTION_DOWN with repeat count 2 stays an ACTION_DOWN with repeat count 2 and the same times,
     * meta state, device and source.
     */
    protected KeyEvent changeKeyEventCode(KeyEvent event, int code) {
        return new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), code,
                event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                event.getScanCode(), event.getFlags(), event.getSource());
    }

    protected final boolean getFaviconsEnabled() {
        return faviconsEnabled;
    }

    /**
     * Does nothing before init or after dispose, because virtualCursor is created only in init and
     * only when the cursor was enabled.
     */
    protected void setCursorInversion(Boolean enabled, Boolean highContrast) {
        if (virtualCursor != null) {
            virtualCursor.setCursorInversion(enabled, highContrast);
        }
    }

    /**
     * Throws IllegalStateException before init. After init it may still return null if the virtual
     * cursor was not enabled beforehand.
     */
    protected VirtualCursor getVirtualCursor() {
        throwIfNotInitialized();
        return virtualCursor;
    }

    /**
     * Before init, getVirtualCursor throws here instead of the bitmap being silently ignored.
     */
    public void setCursorBitmap(Bitmap bitmap, int hotX, int hotY) {
        if (getVirtualCursor() != null) {
            getVirtualCursor().setBitmap(bitmap, hotX, hotY);
        }
    }

    /**
     * init reads both the flag and the client, so they only take effect when set before init.
     */
    protected void setVirtualCursorEnabled(boolean enabled) {
        virtualCursorEnabled = enabled;
    }

    protected void setVirtualCursorClient(VirtualCursor.Client client) {
        virtualCursorClient = client;
    }

    protected void throwIfNotInitialized() {
        if (host == null) {
            throw new IllegalStateException("View not initialized");
        }
    }

    protected void throwIfAlreadyInitialized() {
        if (host != null) {
            throw new IllegalStateException("View already initialized");
        }
    }

    protected void throwIfNull(final Object parameter) {
        // Throws NullPointerException when parameter is null.
        parameter.getClass();
    }

    /**
     * Factory hook that init calls; a subclass can override it to supply its own cursor.
     */
    protected VirtualCursor createVirtualCursor(FrameLayout parentView, VirtualCursor.Client client,
                                                Bitmap bitmap, Point hotSpot, int contentWidth,
                                                int contentHeight) {
        return new VirtualCursor(parentView, client, bitmap, hotSpot, contentWidth, contentHeight);
    }

    protected void updateVirtualCursorPosition(final int x, final int y) {
        if (virtualCursor != null) {
            virtualCursor.setPosition(x, y);
        }
    }

    /**
     * Joystick-class events are reported as unhandled and never reach the page. With a host, the
     * autofill UI gets the first chance and the host decides otherwise; a RemoteException counts
     * as unhandled. Before init, FrameLayout handles the event.
     */
    @Override
    public boolean dispatchGenericMotionEvent(final MotionEvent event) {
        ThreadUtils.checkUiThread();
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) > 0) {
            return false;
        }

        if (host != null) {
            if (getAutoFillUiEnabled() && autofillUi.dispatchGenericMotionEvent(event)) {
                return true;
            }

            try {
                return host.dispatchGenericMotionEvent(event);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
                return false;
            }
        }

        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Shared by dispatchKeyEvent and by callers that supply their own unicode character. Unlike
     * the motion path, a RemoteException here falls through to FrameLayout's dispatchKeyEvent
     * instead of returning false.
     */
    boolean dispatchKeyEventToHost(final KeyEvent event, final int unicodeChar) {
        ThreadUtils.checkUiThread();
        if (host != null) {
            if (getAutoFillUiEnabled() && autofillUi.dispatchKeyEvent(event)) {
                return true;
            }
            try {
                return host.dispatchKeyEvent(event, unicodeChar);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        ThreadUtils.checkUiThread();
        return dispatchKeyEventToHost(event, event.getUnicodeChar());
    }

    /**
     * Follows the same order as dispatchGenericMotionEvent, except that a RemoteException falls
     * back to FrameLayout's handling.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        ThreadUtils.checkUiThread();
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) > 0) {
            return false;
        }

        if (host != null) {
            if (getAutoFillUiEnabled() && autofillUi.dispatchTouchEvent(event)) {
                return true;
            }
            try {
                return host.dispatchTouchEvent(event);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Tears down in a fixed order. The host is paused while it is still reachable, and onDispose
     * runs while host is still set so subclasses can use it. Clearing host then makes every UI
     * helper posted by ViewBaseHostClient return early. The media session, JavaScript bridge,
     * cursor, popups and all rendering targets, including cached ones, follow. A second call
     * throws because host is already null.
     */
    public final void dispose() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        Log.d(TAG, "dispose()");

        // A failed pause is reported but does not stop the teardown.
        try {
            host.pause();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }

        onDispose();

        inputMethodManagerProxy = null;

        accessibilityNodeProvider = null;
        host = null;

        releaseMediaSession();

        if (javascriptInterfaceHandler != null) {
            javascriptInterfaceHandler.dispose();
        }

        if (virtualCursor != null) {
            virtualCursor.dispose();
            virtualCursor = null;
        }

        selectPopup.hide();
        removeView(autofillUi);

        if (renderingTarget != null) {
            renderingTarget.dispose();
            renderingTarget = null;
        }

        for (RenderingTarget target : renderingTargets.values()) {
            target.dispose();
        }
        // Emptying the cache also makes any pending delayed dispose task from
        // removeVideoSurfaceOnUi skip its target, because that task first checks that the target
        // is still cached.
        renderingTargets.clear();

        for (RenderingTarget target : cachedRenderingTargets) {
            target.dispose();
        }
        cachedRenderingTargets.clear();

        removeView(videoViewsContainer);
        videoViewsContainer = null;
    }

    /**
     * Catches only BrowserProcessGoneException; the IllegalStateException from an uninitialized
     * view still propagates.
     */
    public void disposeQuietly() {
        try {
            dispose();
        } catch (BrowserProcessGoneException e) {
            Log.w(TAG, "Caught BrowserProcessGoneException in dispose()");
            return;
        }
    }

    /**
     * The result comes back later through a SyncResultReceiver whose Handler is on the main
     * looper, so the callback runs on the UI thread with the string stored under the key result. A
     * null callback drops the result.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.evaluateJavascript(script, new SyncResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (callback == null) {
                        return;
                    }

                    String result = resultData.getString("result");
                    callback.onReceiveValue(result);
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        ThreadUtils.checkUiThread();
        return accessibilityNodeProvider;
    }

    public boolean getAutoFillUiEnabled() {
        return autoFillUiEnabled;
    }

    public ChromeClient getChromeClient() {
        ThreadUtils.checkUiThread();
        return chromeClient;
    }

    /**
     * The null return is reached only if handleRemoteExceptionAndThrow returns instead of
     * throwing; getPref and getRendererProcessesPIDs follow the same pattern.
     */
    public String getConnectionInfoDisplayString() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            return host.getConnectionInfoDisplayString();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            return null;
        }
    }

    public InputConnectionProxyFactory getInputConnectionProxyFactory() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();
        return inputConnectionProxyFactory;
    }

    /**
     * The result arrives on the main looper as a Parcelable array. The Bundle's class loader is
     * set first so the MediaObjectInfo elements can be unparcelled.
     */
    public void getMediaObjectInfo(final ValueCallback<MediaObjectInfo[]> callback) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.getMediaObjectInfo(new SyncResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (callback == null) {
                        return;
                    }

                    resultData.setClassLoader(MediaObjectInfo.class.getClassLoader());
                    Parcelable[] result = resultData.getParcelableArray("result");
                    // Copied element by element because a Parcelable[] cannot be cast to
                    // MediaObjectInfo[] as a whole. A missing array reaches the callback as null.
                    MediaObjectInfo[] converted;
                    if (result != null) {
                        converted = new MediaObjectInfo[result.length];
                        for (int i = 0; i < result.length; ++i) {
                            converted[i] = (MediaObjectInfo) result[i];
                        }
                    } else {
                        converted = null;
                    }

                    callback.onReceiveValue(converted);
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    public MediaSessionController getMediaSessionController() {
        return mediaSessionController;
    }

    public String getPref(String key) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            return host.getPref(key);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            return null;
        }
    }

    /**
     * Boxes the host's int array into a new list in the same order; for example, two pids become a
     * List of two Integers.
     */
    public List<Integer> getRendererProcessesPIDs() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            int[] pids = host.getRendererProcessesPIDs();
            List<Integer> pidList = new ArrayList<Integer>();
            for(int i : pids) {
                pidList.add(i);
            }
            return pidList;
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
            return null;
        }
    }

    public void setAudioDescriptionsVolume(float volume) {}

    public ViewClient getViewClient() {
        ThreadUtils.checkUiThread();
        return viewClient;
    }

    public boolean isInitialized() {
        ThreadUtils.checkUiThread();
        return host != null;
    }

    /**
     * Every init overload ends in the four-argument form. It uses the default content size when
     * none is given and an empty user-agent extension when none is given.
     */
    public final void init() {
        ThreadUtils.checkUiThread();
        init(DEFAULT_CONTENT_WIDTH, DEFAULT_CONTENT_HEIGHT, false, "");
    }

    public final void init(boolean transparentBackground, final String userAgentExtension) {
        ThreadUtils.checkUiThread();
        init(DEFAULT_CONTENT_WIDTH, DEFAULT_CONTENT_HEIGHT, transparentBackground, userAgentExtension);
    }

    public final void init(int contentWidth, int contentHeight) {
        ThreadUtils.checkUiThread();
        init(contentWidth, contentHeight, false, "");
    }

    /**
     * Checks the content size, creates the host, then builds everything that depends on it. When
     * both sizes are zero the content follows the view size. For example, (0, 0) is accepted with
     * contentSizeSpecified false, (1280, 720) sets it true, and (1280, 0) or (0, 720) throw. It
     * runs once, on the UI thread; a second call throws.
     */
    public final void init(final int contentWidth, final int contentHeight,
                           final boolean transparentBackground, final String userAgentExtension) {
        TraceAdapter.beginSection("ViewBase.init");
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        if (contentWidth < 0) {
            throw new IllegalArgumentException("contentWidth can not be negative");
        }

        if (contentHeight < 0) {
            throw new IllegalArgumentException("contentHeight can not be negative");
        }

        if ((contentWidth == 0 || contentHeight == 0) && (contentHeight != contentWidth)) {
            throw new IllegalArgumentException(
                "It is not allowed to only set one of contentWidth and contentHeight to zero");
        }

        // createHost receives the input method proxy, so a default local proxy is built here when
        // none was set.
        if (inputMethodManagerProxy == null) {
            setInputMethodManagerProxy(null);
        }

        TraceAdapter.beginSection("ViewBase.initHost");
        host = createHost(contentWidth, contentHeight, transparentBackground, userAgentExtension,
                hostClient, inputMethodManagerProxy);
        TraceAdapter.endSection();

        // A subclass may return null. The view then stays uninitialized, isInitialized reports
        // false, and none of the setup below happens.
        if (host == null) {
            return;
        }

        TraceAdapter.beginSection("getMediaSessionHost");
        try {
            // The media session host must be fetched first, because startMediaSession binds the
            // new controller to it.
            mediaSessionHost = host.getMediaSessionHost();
            startMediaSession();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
        TraceAdapter.endSection();

        // Replays a value stored before init, now that a host exists to receive it.
        setKeyEventsDefaultHandlingEnabled(keyEventsDefaultHandling);

        inputConnectionProxyFactory = new InputConnectionProxyFactory(host);
        accessibilityNodeProvider = new AccessibilityNodeProviderProxy(accessibilityNodeProviderClient);
        javascriptInterfaceHandler = new JavascriptInterfaceHandler(host);

        // A script set before init is sent once; on success the pending copy is cleared.
        if (userScript != null) {
            TraceAdapter.beginSection("setUserScript");
            try {
                host.setUserScript(userScript);
                userScript = null;
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteExceptionAndThrow(e);
            }
            TraceAdapter.endSection();
        }

        TraceAdapter.beginSection("VideoViewsContainer");

        // Holds the video rendering targets. It is added before the autofill UI, so in
        // FrameLayout's child order the autofill UI draws above it.
        videoViewsContainer = new FrameLayout(getContext());
        addView(videoViewsContainer);

        TraceAdapter.endSection();
        TraceAdapter.beginSection("RenderingTarget");

        renderingTargetDisposeDelay = getRenderingTargetDisposeDelay();

        // Forwards each surface change of the main target to the host, reading ViewBase.this.host
        // at call time.
        renderingTargetClient = new RenderingTarget.Client() {
            @Override
            public void onSurfaceChanged(Surface surface, int width, int height,
                                         int format) {
                try {
                    // hasAlpha is the inverse of texture-view mode, so a SurfaceView target
                    // reports alpha and a TextureView target does not.
                    boolean hasAlpha = !isTextureViewEnabled();
                    ViewBase.this.host.setSurface(surface, width, height, format, hasAlpha);
                } catch (RemoteException e) {
                    Browser.getInstance().handleRemoteException(e);
                }
            }
        };

        // setExternalSurface repeats this same choice when it restores a default target.
        // zOrderOnTop selects one of two values passed to the SurfaceView target.
        if (isTextureViewEnabled()) {
            renderingTarget = new TextureViewRenderingTarget(this, renderingTargetClient);
        } else {
            renderingTarget = new SurfaceViewRenderingTarget(this, renderingTargetClient,
                                                             zOrderOnTop ? 1 : 2,
                                                             false);
        }

        TraceAdapter.endSection();
        TraceAdapter.beginSection("ViewBaseAutofillUi");

        autofillUi = new ViewBaseAutofillUi(getContext(), host);
        addView(autofillUi, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

        TraceAdapter.endSection();
        TraceAdapter.beginSection("ViewBaseSelectPopup");

        selectPopup = new ViewBaseSelectPopup(getContext(), host);

        TraceAdapter.endSection();

        // Records the size at init so onLayout reacts only to later changes; before the first
        // layout pass these may be zero.
        width = getWidth();
        height = getHeight();
        updateScreenLocation();

        contentSizeSpecified = contentWidth > 0 && contentHeight > 0;

        try {
            // The cursor bitmap and hotspot come from the host, so the cursor needs both the host
            // and an earlier setVirtualCursorEnabled(true).
            if (virtualCursorEnabled) {
                virtualCursor = createVirtualCursor(this, virtualCursorClient,
                                  host.getVirtualCursorBitmap(), host.getVirtualCursorHotspot(),
                                  contentWidth, contentHeight);
            }

            TraceAdapter.beginSection("updateSize");
            // The host receives the view's on-screen rectangle. For example, a 1920x1080 view at
            // screen (0, 0) sends Rect(0, 0, 1920, 1080) together with the contentSizeSpecified
            // flag.
            host.updateSize(new Rect(screenPosition.x, screenPosition.y,
                                screenPosition.x + width, screenPosition.y + height),
                            contentSizeSpecified);
            TraceAdapter.endSection();

            TraceAdapter.beginSection("activate");
            // The host is activated only after its size, and any cursor, are set up.
            host.activate();
            TraceAdapter.endSection();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }

        visibleFrame = new Rect();

        // On Android R and later, a change in the window's visible display frame forces a new
        // layout pass. That pass re-runs the clip calculation in onMeasure and the size update in
        // onLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                   new ViewTreeObserver.OnGlobalLayoutListener() {
                       @Override
                       public void onGlobalLayout() {
                           Rect frame = new Rect();
                           ViewBase.this.getWindowVisibleDisplayFrame(frame);
                           if (!ViewBase.this.visibleFrame.equals(frame)) {
                               ViewBase.this.visibleFrame = frame;
                               ViewBase.this.requestLayout();
                           }
                       }
                   });
        }

        TraceAdapter.beginSection("AccessibilityManager");

        // Looked up here so ViewBaseHostClient can skip accessibility events while the service is
        // off.
        accessibilityManager =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        TraceAdapter.endSection();

        TraceAdapter.endSection();
    }

    /**
     * The obtained node info is recycled right after its window id is read.
     */
    private int queryAccessibilityWindowId() {
        final AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this);
        int windowId = info.getWindowId();
        info.recycle();
        return windowId;
    }

    /**
     * Returns -1 and logs the failure when the reflective call fails.
     */
    private int queryAccessibilityViewId() {
        try {
            // View#getAccessibilityViewId is hidden API, so it is reached through reflection.
            return (int) View.class.getMethod("getAccessibilityViewId").invoke(this);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Failed to get accessibility view id", e);
        }

        return -1;
    }

    private int getRenderingTargetDisposeDelay() {
        return Browser.getInstance().getBrowserInfo().getRenderingTargetDisposeDelay();
    }

    /**
     * Subclasses create the remote host here. Returning null leaves the view uninitialized.
     */
    abstract IViewBaseHost createHost(final int contentWidth, final int contentHeight,
                                      final boolean transparentBackground, final String userAgentExtension,
                                      final IViewBaseHostClient hostClient,
                                      final IInputMethodManagerProxy inputMethodManagerProxy);

    /**
     * ViewBaseHostClient calls this on the UI thread. Subclasses can override it to react before,
     * or instead of, the ViewClient.
     */
    public void onCursorTypeChanged(int cursorType) {
        viewClient.onCursorTypeChanged(cursorType);
    }

    /**
     * Hook that dispose runs after pausing the host but before clearing the reference to it.
     */
    protected void onDispose() {
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        ThreadUtils.checkUiThread();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus changes are sent only while focus tracking is on and the view is initialized.
        if (focusTrackingEnabled && host != null) {
            try {
                host.setClientFocus(focused);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }
    }

    /**
     * The screen position is refreshed on every layout but sent to the host only together with a
     * size change, so a move without a resize is not reported. For example, going from 1280x720 to
     * 1920x1080 at screen (0, 0) sends Rect(0, 0, 1920, 1080) and resizes the main target to (0,
     * 0, 1920, 1080).
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right,bottom);
        ThreadUtils.checkUiThread();
        updateScreenLocation();

        if (host != null) {
            final int newWidth = right - left;
            final int newHeight = bottom - top;

            if (newWidth != width || newHeight != height) {
                width = newWidth;
                height = newHeight;
                try {
                    host.updateSize(new Rect(screenPosition.x, screenPosition.y,
                                        screenPosition.x + width, screenPosition.y + height),
                                    contentSizeSpecified);

                    // Without an explicit content size the page content follows the view, so the
                    // cursor's coordinate space is updated to match.
                    if (!contentSizeSpecified && virtualCursor != null) {
                        virtualCursor.updateContentSize(width, height);
                    }

                    if (renderingTarget != null) {
                        renderingTarget.setBounds(0, 0, width, height);
                    }

                } catch (RemoteException e) {
                    Browser.getInstance().handleRemoteException(e);
                }
            }
        }
    }


    /**
     * Works out which part of the view lies inside the window's visible frame and tells the host
     * only when that changes. For example, a 400x300 view at (100, 50) in a frame of (0, 0, 480,
     * 320) gives scratch (100, 50, 500, 350). Intersecting yields (100, 50, 480, 320), and
     * shifting back by the offset gives a clip rect of (0, 0, 380, 270).
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ThreadUtils.checkUiThread();
        getWindowVisibleDisplayFrame(globalVisibleRect);

        boolean changed;

        getGlobalVisibleRect(clipRectScratch);
        // getGlobalVisibleRect already clips, so right and bottom are reset from the full width
        // and height so that containment is tested for the whole view.
        clipRectScratch.right = clipRectScratch.left + getWidth();
        clipRectScratch.bottom = clipRectScratch.top + getHeight();

        if (!globalVisibleRect.contains(clipRectScratch)) {
            final int offsetX = clipRectScratch.left;
            final int offsetY = clipRectScratch.top;

            // Only an overlapping rectangle is shifted into view-local coordinates.
            if (clipRectScratch.intersect(globalVisibleRect)) {
                clipRectScratch.offset(-offsetX, -offsetY);
            }

            changed = !rectEquals(clipRect, clipRectScratch);

            if (changed) {
                clipRect.set(clipRectScratch);
            }
        } else {
            // When the whole view is visible, only a change from clipped to unclipped counts.
            changed = !clipRect.isEmpty();

            if (changed) {
                clipRect.setEmpty();
            }
        }

        if (changed && host != null) {
            try {
                // An empty clip rect is sent as null, which stands for the fully visible case.
                host.updateClipRect(clipRect.isEmpty() ? null : clipRect);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }
    }

    public void pause() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();
        try {
            host.pause();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    public void pauseJavascript() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();
    }

    /**
     * Called only from dispose. The controller and host references are dropped before the session
     * itself is released.
     */
    private void releaseMediaSession() {
        mediaSessionController = null;
        mediaSessionHost = null;
        mediaSession.release();
        mediaSession = null;
    }

    public void resume() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();
        try {
            host.resume();
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    public void resumeJavascript() {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();
    }

    /**
     * Creates a fresh session and a controller bound to the current mediaSessionHost. It is also
     * used to replace a session that the page destroyed.
     */
    private void startMediaSession() {
        mediaSession = new MediaSession();
        mediaSessionController = new MediaSessionController(mediaSessionHost, mediaSession);
    }

    /**
     * Replaces the proxy provider created in init; dispose clears whichever provider is set.
     */
    public void setAccessibilityNodeProvider(final AccessibilityNodeProvider provider) {
        ThreadUtils.checkUiThread();

        accessibilityNodeProvider = provider;
    }

    public void setAutoFillUiEnabled(final boolean enabled) {
        autoFillUiEnabled = enabled;
    }

    public void setChromeClient(final ChromeClient chromeClient) {
        ThreadUtils.checkUiThread();
        throwIfNull(chromeClient);
        this.chromeClient = chromeClient;
    }

    /**
     * A non-null surface disposes the main target and hands the surface to the host. A null
     * surface restores a default target only when no main target exists, that is, after an
     * external surface was set. Passing null while the main target is active does nothing.
     */
    public void setExternalSurface(final Surface surface, final int width, final int height,
                                   final int windowType) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        if (surface != null) {
            // An external surface replaces the view's own rendering target.
            if (renderingTarget != null) {
                renderingTarget.dispose();
                renderingTarget = null;
            }

            Log.i(TAG, "Activating external surface " + surface);

            try {
                host.setSurface(surface, windowType, width, height, false);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteExceptionAndThrow(e);
            }
        } else if (renderingTarget == null) {
            // The host's surface is cleared before a new main target is built, so the new target's
            // surface callback arrives after the reset.
            Log.i(TAG, "Deactivating external surface");

            try {
                host.setSurface(null, 0, 0, 0, false);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteExceptionAndThrow(e);
            }

            // Revert back to the default rendering target
            if (isTextureViewEnabled()) {
                renderingTarget = new TextureViewRenderingTarget(this, renderingTargetClient);
            } else {
                renderingTarget = new SurfaceViewRenderingTarget(this, renderingTargetClient,
                                                                 zOrderOnTop ? 1 : 2,
                                                                 false);
            }
        }
    }

    /**
     * Read only through getFaviconsEnabled, and it cannot change once init has run.
     */
    public void setFaviconsEnabled(boolean enabled) {
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        faviconsEnabled = enabled;
    }

    /**
     * Enabling sends the current focus state at once, so the host does not have to wait for the
     * next focus change; disabling sends nothing.
     */
    public void setFocusTrackingEnabled(final boolean enabled) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        focusTrackingEnabled = enabled;

        if (focusTrackingEnabled) {
            try {
                host.setClientFocus(isFocused());
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteExceptionAndThrow(e);
            }
        }
    }

    public void setFrozen(final boolean frozen) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.setFrozen(frozen);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * A null handle, or a handle whose stub is null, falls back to a local proxy. Its delegate
     * exposes this view only while a host exists. It asks the chromeClient current at call time
     * about suppressing or showing the soft keyboard. After init the proxy is also pushed to the
     * host; before init, createHost receives it.
     */
    public final void setInputMethodManagerProxy(
        final InputMethodManagerProxy.RemoteHandle inputMethodManagerProxyHandle) {
        ThreadUtils.checkUiThread();

        if (inputMethodManagerProxyHandle == null) {
            inputMethodManagerProxy = null;
        } else {
            inputMethodManagerProxy = inputMethodManagerProxyHandle.getStub();
        }

        if (inputMethodManagerProxy == null) {
            inputMethodManagerProxy = (new InputMethodManagerProxy(
                                        new InputMethodManagerProxy.InputManagerProxyDelegate() {
                @Override
                public View getView() {
                    return host == null ? null : ViewBase.this;
                }

                @Override
                public boolean shouldSuppressOnScreenKeyboard(View view) {
                    return chromeClient.shouldSuppressOnScreenKeyboard(ViewBase.this);
                }

                @Override
                public void softInputVisibilityChangeRequested(boolean show) {
                    chromeClient.softInputVisibilityChangeRequested(show);
                }
            })).getStub();
        }

        if (host != null) {
            try {
                host.setInputMethodManagerProxy(inputMethodManagerProxy);
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteExceptionAndThrow(e);
            }
        }
    }

    /**
     * The value is remembered only if the host accepted it or no host exists yet. A
     * RemoteException is logged and the previous value is kept.
     */
    public void setKeyEventsDefaultHandlingEnabled(final boolean enabled) {
        ThreadUtils.checkUiThread();
        try {
            if (host != null) {
                host.setKeyEventsDefaultHandlingEnabled(enabled);
            }
            keyEventsDefaultHandling = enabled;
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to change key events default handling", e);
        }
    }

    /**
     * At least one of normal audio and audio descriptions must be enabled, so passing false for
     * both throws. This overload always sends the UNSPECIFIED associated audio service type with a
     * mix level of 0.
     */
    public void setMediaComponentsPreferences(final boolean enableNormalAudio, String[] preferredAudioLanguages,
                                              final boolean enableAudioDescriptions,
                                              final boolean enableSubtitles, final String[] preferredSubtitlesLanguages, final boolean timeShiftSynchronized) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        if (!enableNormalAudio && !enableAudioDescriptions) {
            throw new IllegalArgumentException("Either enableNormalAudio or enableAudioDescriptions must be true");
        }

        try {
            host.setMediaComponentsPreferences(enableNormalAudio, preferredAudioLanguages,
                                               enableAudioDescriptions,
                                               enableSubtitles, preferredSubtitlesLanguages, timeShiftSynchronized,
                                               MediaComponentsPreferences.AssociatedAudioServiceType.UNSPECIFIED.getValue(),
                                               0);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * Turns the preference object's collections into flags and arrays. For example, an
     * audioSelection holding only AUDIO_DESCRIPTIONS gives enableNormalAudio false and
     * enableAudioDescriptions true. This overload makes no check that one audio option is on.
     */
    public void setMediaComponentsPreferences(final MediaComponentsPreferences preferences) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            final boolean enableNormalAudio = preferences.audioSelection.contains(MediaComponentsPreferences.AudioSelection.NORMAL_AUDIO);
            final boolean enableAudioDescriptions = preferences.audioSelection.contains(MediaComponentsPreferences.AudioSelection.AUDIO_DESCRIPTIONS);
            final String[] preferredAudioLanguages = preferences.preferredAudioLanguages.toArray(new String[0]);
            final String[] preferredSubtitlesLanguages = preferences.preferredSubtitlesLanguages.toArray(new String[0]);

            host.setMediaComponentsPreferences(
                enableNormalAudio, preferredAudioLanguages,
                enableAudioDescriptions, preferences.enableSubtitles,
                preferredSubtitlesLanguages, preferences.timeShiftSynchronized,
                preferences.associatedAudioServiceType.getValue(),
                preferences.associatedAudioMixLeveldB);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * The observer attaches to whichever session object is current when it is called.
     */
    public void setMediaSessionObserver(final MediaSessionObserver observer) {
        ThreadUtils.checkUiThread();

        throwIfNotInitialized();
        mediaSession.setObserver(observer);
    }

    public void setPref(String key, String value) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.setPref(key, value);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    public void setRendererPriorityPolicy(final int rendererRequestedPriority) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.setRendererPriorityPolicy(rendererRequestedPriority);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * These overrides must be set before init; passing null restores the BrowserInfo default.
     */
    public void setUseSurfaceControlForVideoOverride(Boolean enabled) {
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        useSurfaceControlForVideoOverride = enabled;
    }

    public void setUseTextureViewForVideoOverride(Boolean enabled) {
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        useTextureViewForVideoOverride = enabled;
    }

    public void setUseTextureViewOverride(Boolean enabled) {
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        useTextureViewOverride = enabled;
    }

    public void setUserScript(String userScript) {
        ThreadUtils.checkUiThread();

        throwIfAlreadyInitialized();

        this.userScript = userScript;
    }

    public void setViewClient(final ViewClient viewClient) {
        ThreadUtils.checkUiThread();

        throwIfNull(viewClient);
        this.viewClient = viewClient;
    }

    /**
     * Keeps the main target's visibility in step with the view's own.
     */
    @Override
    public void setVisibility(final int visibility) {
        ThreadUtils.checkUiThread();
        if (renderingTarget != null) {
            renderingTarget.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * The range is inclusive: 0.0 and 1.0 are accepted, while -0.1 or 1.01 throw.
     */
    public void setVolume(final float volume) {
        ThreadUtils.checkUiThread();

        throwIfNotInitialized();

        if(volume < (float)0 || volume > (float)1) {
            throw new IllegalArgumentException(
                    "Invalid volume: " + volume + " (must be between 0.0 and 1.0)");
        }

        try {
            host.setVolume(volume);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    public void setZOrderOnTop(final boolean onTop) {
        ThreadUtils.checkUiThread();
        throwIfAlreadyInitialized();

        zOrderOnTop = onTop;
    }

    /**
     * Copies the on-screen location into screenPosition, which serves as the origin of the
     * rectangle that updateSize sends.
     */
    private void updateScreenLocation() {
        ThreadUtils.checkUiThread();
        getLocationOnScreen(screenLocation);
        screenPosition.x = screenLocation[0];
        screenPosition.y = screenLocation[1];
    }

    /**
     * The host answers on the main looper with a boolean under the key status; a null
     * resultCallback drops it.
     */
    public void switchMediaObjectTrack(final int objectId, MediaObjectTrack track, final boolean enabled, final ValueCallback<Boolean> resultCallback) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        try {
            host.switchMediaObjectTrack(objectId, track.getId(), track.getTrackType(), enabled, new SyncResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCallback == null) {
                        return;
                    }

                    boolean result = resultData.getBoolean("status");
                    resultCallback.onReceiveValue(result);
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }

    /**
     * JavascriptInterfaceHandler derives both the module and the name from the object. The
     * two-argument overloads use an empty module instead.
     */
    public void addJavascriptInterface(Object object) {
        final String name = JavascriptInterfaceHandler.getNameFromObject(object);
        addJavascriptInterface(object, JavascriptInterfaceHandler.getModuleFromObject(object), name);
    }

    public void addJavascriptInterface(Object object, String name) {
        addJavascriptInterface(object, "", name);
    }

    /**
     * Requires init, because the handler is created there and cleared by dispose.
     */
    public void addJavascriptInterface(Object object, String module, String name) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        javascriptInterfaceHandler.addJavascriptInterface(object, module, name);
    }

    /**
     * The event reaches the page through JavascriptInterfaceHandler; this overload uses the empty
     * module.
     */
    public void raiseJavascriptInterfaceEvent(String eventName, String eventTarget, Bundle data) {
        raiseJavascriptInterfaceEvent("", eventName, eventTarget, data);
    }

    public void raiseJavascriptInterfaceEvent(String module, String eventName, String eventTarget, Bundle data) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        javascriptInterfaceHandler.raiseJavascriptInterfaceEvent(module, eventName, eventTarget, data);
    }

    public void removeJavascriptInterface(String name) {
        removeJavascriptInterface("", name);
    }

    public void removeJavascriptInterface(String module, String name) {
        ThreadUtils.checkUiThread();
        throwIfNotInitialized();

        javascriptInterfaceHandler.removeJavascriptInterface(module, name);
    }

    /**
     * The framework may call this from another thread. In that case the call is re-run on the UI
     * thread, blocking until an answer exists. It falls back to FrameLayout before init or when
     * the remote call fails.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        if (!ThreadUtils.runningOnUiThread()) {
            return ThreadUtils.runOnUiThreadBlockingNoException(this::onCheckIsTextEditor);
        }

        IViewBaseHost h = host;
        if (h != null) {
            try {
                return h.onCheckIsTextEditor();
            } catch (RemoteException e) {
                Browser.getInstance().handleRemoteException(e);
            }
        }

        return super.onCheckIsTextEditor();
    }

    /**
     * The ChromeClient may supply its own connection first. Otherwise, once initialized, the
     * host's input connection proxy factory builds one.
     */
    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        ThreadUtils.checkUiThread();

        final InputConnection connection = chromeClient.onCreateInputConnection(outAttrs);

        if (connection != null) {
            return connection;
        }

        if (host == null) {
            return super.onCreateInputConnection(outAttrs);
        }

        return inputConnectionProxyFactory.onCreateInputConnection(getContext(), outAttrs);
    }

    /**
     * SurfaceControl video needs platform support first. After that an explicit override wins over
     * the BrowserInfo default.
     */
    private boolean isSurfaceControlEnabled() {
        if (!SurfaceControlRenderingTarget.isSupported()) {
            return false;
        }

        if (useSurfaceControlForVideoOverride == null) {
            return Browser.getInstance().getBrowserInfo().isUseSurfaceControlForVideoEnabled();
        } else {
            return useSurfaceControlForVideoOverride;
        }
    }

    private boolean isTextureViewEnabled() {
        if (useTextureViewOverride == null) {
            return Browser.getInstance().getBrowserInfo().isUseTextureViewEnabled();
        } else {
            return useTextureViewOverride;
        }
    }

    /**
     * Texture-view video is never used together with SurfaceControl. It is also allowed only while
     * the main target uses a texture view, so a true setting with the main texture view off is
     * logged and ignored.
     */
    private boolean shouldUseTextureViewForVideo(boolean useSurfaceControl) {
        if (useSurfaceControl) {
            return false;
        }

        boolean useTextureView;

        if (useTextureViewForVideoOverride == null) {
            useTextureView = Browser.getInstance().getBrowserInfo().isUseTextureViewForVideoEnabled();
        } else {
            useTextureView = useTextureViewForVideoOverride;
        }

        if (useTextureView && !isTextureViewEnabled()) {
            Log.e(TAG, "use-texture-view-for-video can only be enabled if use-texture-view is also enabled");
            return false;
        }

        return useTextureView;
    }

    /**
     * Null-safe equality, where two nulls count as equal.
     */
    private static boolean rectEquals(Rect a, Rect b) {
        return a != null ? a.equals(b) : b == null;
    }

    /**
     * Binder stub that the host calls back into. Most methods post to the UI thread, and the
     * posted helper returns early once the view's host is null. The JavaScript dialog calls block
     * the calling thread until the UI thread answers. The fullscreen calls and shouldCloseWindow
     * run on the calling thread.
     */
    static class ViewBaseHostClient extends IViewBaseHostClient.Stub {
        final private ViewBase viewBase;

        ViewBaseHostClient(final ViewBase viewBase) {
            super();
            this.viewBase = viewBase;
        }

        @Override
        public void createVideoSurface(final long surfaceId, final boolean useSurfaceControl) {
            ThreadUtils.runOnUiThread(() -> {
                createVideoSurfaceOnUi(surfaceId, useSurfaceControl);
            });
        }

        @Override
        public void enterFullscreenMode() {
            viewBase.chromeClient.enterFullscreenMode(viewBase);
        }

        @Override
        public void exitFullscreenMode() {
            viewBase.chromeClient.exitFullscreenMode(viewBase);
        }

        @Override
        public void hideAutofillUi(final long requestId) {
            ThreadUtils.runOnUiThread(() -> {
                hideAutofillOnUi();
            });
        }

        @Override
        public void hideSelectPopup(final long requestId) {
            ThreadUtils.runOnUiThread(() -> {
                hideSelectPopupOnUi();
            });
        }

        @Override
        public void hideVirtualCursor() {
            ThreadUtils.runOnUiThread(() -> {
                hideVirtualCursorOnUi();
            });
        }

        @Override
        public void onBeforeUrlRequest(final long requestId, final String url,
                                       final boolean isMainFrame) {
            // The callback given to the ViewClient answers the host with the chosen action for
            // this request id. It must be invoked on the UI thread while the view is initialized.
            final ValueCallback<String> callback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String action) {
                    try {
                        ThreadUtils.checkUiThread();
                        viewBase.throwIfNotInitialized();

                        viewBase.host.filterUrlRequest(requestId, "", action);

                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            ThreadUtils.runOnUiThread(() -> {
                notifyBeforeUrlRequest(url, callback, isMainFrame);
            });
        }

        @Override
        public void onCloseWindow() {
            ThreadUtils.runOnUiThread(() -> {
                closeWindowOnUi();
            });
        }

        @Override
        public void onConsoleMessage(final int level, final String message, final String sourceId,
                                     final int lineNumber) {
            ThreadUtils.runOnUiThread(() -> {
                notifyConsoleMessage(level, message, sourceId, lineNumber);
            });
        }

        @Override
        public void onCursorTypeChanged(int cursorType) {
            ThreadUtils.runOnUiThread(() -> {
                notifyCursorTypeChanged(cursorType);
            });
        }

        @Override
        public void onDownloadCancelled(final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifyDownloadCancelled(url);
            });
        }

        @Override
        public void onFocusedAreaVisibilityChanged(final Rect focusedRect, final Rect visibleRect) {
            ThreadUtils.runOnUiThread(() -> {
                notifyFocusedAreaVisibility(focusedRect, visibleRect);
            });
        }

        /**
         * Chunks of one value-method transaction must not be interleaved with another. Say
         * transaction 7 comes in three chunks. The first two make receiveBundleChunk return null
         * and leave pendingTransactionId at 7, and a chunk for 8 in between throws
         * IllegalArgumentException. The third yields the Bundle, clears the id and posts the
         * dispatch.
         */
        @Override
        public void onJavascriptInterfaceValueMethodCall(
                final String module, final String name, final String method,
                final ChunkedTransactionData chunk, final int transactionId) {
            // Perform a check before passing the data to the ChunkedTransactionHelper. This
            // prevent an overwritten chunked transaction.
            if (viewBase.pendingTransactionId != null &&
                viewBase.pendingTransactionId != transactionId) {
                throw new IllegalArgumentException("Interleaved transaction (" + transactionId +
                    " when handling " + viewBase.pendingTransactionId + ")");
            }
            viewBase.pendingTransactionId = transactionId;
            final Bundle data = viewBase.chunkedTransactionHelper.receiveBundleChunk(chunk);
            if (data == null) {
                return;
            }
            viewBase.pendingTransactionId = null;

            ThreadUtils.runOnUiThread(() -> {
                dispatchJavascriptValueMethodCall(module, name, method, data, transactionId);
            });
        }

        /**
         * Shares the chunk helper but tracks no transaction id. Dispatch is posted only once the
         * full Bundle has been assembled.
         */
        @Override
        public void onJavascriptInterfaceVoidMethodCall(
                final String module, final String name, final String method,
                final ChunkedTransactionData chunk) {
            final Bundle data = viewBase.chunkedTransactionHelper.receiveBundleChunk(chunk);
            if (data == null) {
                return;
            }
            ThreadUtils.runOnUiThread(() -> {
                dispatchJavascriptVoidMethodCall(module, name, method, data);
            });
        }

        /**
         * Blocks the calling thread until the UI thread reports whether the client handled the
         * alert. Before init or after dispose the answer is false.
         */
        @Override
        public boolean onJsAlert(final long requestId, final String url, final String message) {
            return ThreadUtils.runOnUiThreadBlockingNoException(() -> {
                return handleJsAlert(requestId, url, message);
            });
        }

        @Override
        public boolean onJsConfirm(final long requestId, final String url, final String message) {
            return ThreadUtils.runOnUiThreadBlockingNoException(() -> {
                return handleJsConfirm(requestId, url, message);
            });
        }

        @Override
        public boolean onJsPrompt(final long requestId, final String url, final String message,
                                  final String defaultValue) {
            return ThreadUtils.runOnUiThreadBlockingNoException(() -> {
                return handleJsPrompt(requestId, url, message, defaultValue);
            });
        }

        @Override
        public void onLoadProgressChanged(final float progress) {
            ThreadUtils.runOnUiThread(() -> {
                notifyLoadProgress(progress);
            });
        }

        @Override
        public void onOverscroll(final float scrollX, final float scrollY) {
            ThreadUtils.runOnUiThread(() -> {
                notifyOverscroll(scrollX, scrollY);
            });
        }

        @Override
        public void onPageFinished(final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifyPageFinished(url);
            });
        }

        @Override
        public void onPageStarted(final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifyPageStarted(url);
            });
        }

        @Override
        public void onParentalControlQuery(final long requestId, final String factType,
                                           final String queryId, final String[] ratings) {
            ThreadUtils.runOnUiThread(() -> {
                notifyParentalControlQuery(factType, queryId, ratings, requestId);
            });
        }

        @Override
        public void onPermissionRequest(final long requestId, final String origin, final boolean audio,
                                        final boolean video) {
            ThreadUtils.runOnUiThread(() -> {
                notifyPermissionRequest(origin, audio, video, requestId);
            });
        }

        @Override
        public void onReceivedClientCertRequest(final long requestId, final String[] keyTypes,
                                                final ParcelableArrayOfByteArrays principals, final String host,
                                                final int port) {
            ThreadUtils.runOnUiThread(() -> {
                notifyClientCertRequest(keyTypes, principals, host, port, requestId);
            });
        }

        @Override
        public void onReceivedError(final int errorCode, final String description) {
            ThreadUtils.runOnUiThread(() -> {
                notifyReceivedError(errorCode, description);
            });
        }

        @Override
        public void onReceivedHttpAuthRequest(final long requestId, final String host, final String realm,
                                              final boolean firstAttempt) {
            ThreadUtils.runOnUiThread(() -> {
                notifyHttpAuthRequest(requestId, firstAttempt, host, realm);
            });
        }

        @Override
        public void onReceivedIcon(final Bitmap icon) {
            ThreadUtils.runOnUiThread(() -> {
                notifyReceivedIcon(icon);
            });
        }

        @Override
        public void onReceivedSslError(final long requestId, final int errorCode,
                                       final byte[] certChainBytes, final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifySslError(requestId, certChainBytes, errorCode, url);
            });
        }

        @Override
        public void onRendererProcessGone() {
            ThreadUtils.runOnUiThread(() -> {
                notifyRendererProcessGone();
            });
        }

        @Override
        public void onRequestFocus() {
            ThreadUtils.runOnUiThread(() -> {
                notifyRequestFocus();
            });
        }

        @Override
        public void onTitleSet(final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifyTitleSet(url);
            });
        }

        @Override
        public void onUnhandledInputEvent(final KeyEvent event) {
            ThreadUtils.runOnUiThread(() -> {
                notifyUnhandledInputEvent(event);
            });
        }

        @Override
        public void onUrlChanged(final String url) {
            ThreadUtils.runOnUiThread(() -> {
                notifyUrlChanged(url);
            });
        }

        @Override
        public void onWebMediaSessionActionsChanged(final int[] actions) {
            ThreadUtils.runOnUiThread(() -> {
                setMediaSessionActions(actions);
            });
        }

        @Override
        public void onWebMediaSessionArtworkChanged(final List<MediaSessionImage> images) {
            ThreadUtils.runOnUiThread(() -> {
                setMediaSessionArtwork(images);
            });
        }

        @Override
        public void onWebMediaSessionDestroyed() {
            ThreadUtils.runOnUiThread(() -> {
                handleWebMediaSessionDestroyed();
            });
        }

        @Override
        public void onWebMediaSessionMetadataChanged(final MediaSessionMetadata metadata) {
            ThreadUtils.runOnUiThread(() -> {
                setMediaSessionMetadata(metadata);
            });
        }

        @Override
        public void onWebMediaSessionStateChanged(
            final boolean seekEnabled, final boolean paused) {
            ThreadUtils.runOnUiThread(() -> {
                setMediaSessionState(seekEnabled, paused);
            });
        }

        @Override
        public void removeVideoSurface(final long surfaceId) {
            ThreadUtils.runOnUiThread(() -> {
                removeVideoSurfaceOnUi(surfaceId);
            });
        }

        @Override
        public void requestSendAccessibilityEvent(final AccessibilityEvent event) {
            ThreadUtils.runOnUiThread(() -> {
                requestSendAccessibilityEventOnUi(event);
            });
        }

        @Override
        public void sendAccessibilityEvent(final int eventType) {
            ThreadUtils.runOnUiThread(() -> {
                sendAccessibilityEventOnUi(eventType);
            });
        }

        @Override
        public void setKeepScreenOn(final boolean keepScreenOn) {
            ThreadUtils.runOnUiThread(() -> {
                setKeepScreenOnUi(keepScreenOn);
            });
        }

        @Override
        public void setVideoSurfacePosition(final long surfaceId, final int x, final int y,
                                            final int width, final int height) {
            ThreadUtils.runOnUiThread(() -> {
                setVideoSurfaceBoundsOnUi(surfaceId, x, y, width, height);
            });
        }

        /**
         * Runs on the calling thread and asks the ChromeClient directly.
         */
        @Override
        public boolean shouldCloseWindow() {
            return viewBase.chromeClient.shouldCloseWindow(viewBase);
        }

        @Override
        public void showAutofillUi(final long requestId, final float x, final float y,
                                   final float width, final float height,
                                   final boolean isRightToLeft, final int textDirection, final String[] labels,
                                   final int[] labelValues) {
            ThreadUtils.runOnUiThread(() -> {
                showAutofillUiOnUi(requestId, x, y, width, height, isRightToLeft, textDirection, labels,
                                   labelValues);
            });
        }

        @Override
        public void showSelectPopup(final long requestId, final String[] labels, final int[] values,
                                    final int[] enabledStates, final boolean multiple, final boolean rightAligned) {
            ThreadUtils.runOnUiThread(() -> {
                showSelectPopupOnUi(requestId, labels, values, enabledStates, multiple, rightAligned);
            });
        }

        @Override
        public void showVirtualCursor() {
            ThreadUtils.runOnUiThread(() -> {
                showVirtualCursorOnUi();
            });
        }

        @Override
        public void updateVirtualCursorPosition(final int x, final int y) {
            ThreadUtils.runOnUiThread(() -> {
                updateVirtualCursorPositionOnUi(x, y);
            });
        }

        private void closeWindowOnUi() {
            if (viewBase.host == null) {
                return;
            }

            viewBase.chromeClient.onCloseWindow(viewBase);
        }

        /**
         * Picks a target type in priority order: a texture view when allowed, then SurfaceControl
         * when enabled and a main target exists, otherwise a SurfaceView. Each obtain method first
         * tries to reuse a cached target of the same class. The result is registered under the
         * host's surface id.
         */
        private void createVideoSurfaceOnUi(final long surfaceId, final boolean useSurfaceControl) {
            if (viewBase.host == null) {
                return;
            }

            // A lost surface, seen as null, is first reported to the ChromeClient. It is then
            // forwarded to the host like any other surface change.
            RenderingTarget.Client client =
                    new RenderingTarget.Client() {
                        @Override
                        public void onSurfaceChanged(final Surface surface, final int width,
                                                     final int height, final int format) {
                            ThreadUtils.checkUiThread();
                            viewBase.throwIfNotInitialized();

                            if (surface == null) {
                                final ChromeClient chromeClient = viewBase.chromeClient;

                                if (chromeClient != null) {
                                    chromeClient.onVideoSurfaceLost(viewBase);
                                }
                            }

                            try {
                                viewBase.host.setVideoSurface(surfaceId, surface);
                            } catch (RemoteException e) {
                                Browser.getInstance().handleRemoteException(e);
                            }
                        }
                    };

            final RenderingTarget target;

            if (viewBase.shouldUseTextureViewForVideo(useSurfaceControl)) {
                Log.d(TAG, "Using texture view video surface");
                target = viewBase.obtainTextureViewTarget(client);
            } else if (viewBase.isSurfaceControlEnabled() && viewBase.renderingTarget != null) {
                Log.d(TAG, "Using surface control video render target");
                target = viewBase.obtainSurfaceControlTarget(client);
            } else {
                Log.d(TAG, "Using surface view video surface");
                target = viewBase.obtainSurfaceViewTarget(client);
            }

            viewBase.renderingTargets.put(surfaceId, target);
        }

        private void dispatchJavascriptValueMethodCall(final String module, final String name,
                final String method, final Bundle data, final int transactionId) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.javascriptInterfaceHandler.onJavascriptInterfaceValueMethodCall(
                module, name, method, data, transactionId);
        }

        private void dispatchJavascriptVoidMethodCall(
                final String module, final String name, final String method, final Bundle data) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.javascriptInterfaceHandler.onJavascriptInterfaceVoidMethodCall(
                module, name, method, data);
        }

        private void hideAutofillOnUi() {
            if (viewBase.host == null) {
                return;
            }

            viewBase.autofillUi.hide();
        }

        private void hideSelectPopupOnUi() {
            if (viewBase.host == null) {
                return;
            }

            viewBase.selectPopup.hide();
        }

        /**
         * Visibility is unlocked around the hide and locked again after it. Only
         * showVirtualCursorOnUi unlocks it without relocking.
         */
        private void hideVirtualCursorOnUi() {
            if (viewBase.host == null || viewBase.virtualCursor == null) {
                return;
            }

            viewBase.virtualCursor.unlockVisibility();
            viewBase.virtualCursor.hide();
            viewBase.virtualCursor.lockVisibility();
        }

        private void showVirtualCursorOnUi() {
            if (viewBase.host == null || viewBase.virtualCursor == null) {
                return;
            }

            viewBase.virtualCursor.unlockVisibility();
            viewBase.virtualCursor.show();
        }

        private boolean handleJsAlert(final long requestId, final String url,
                                      final String message) {
            if (viewBase.host == null) {
                return false;
            }

            // The response object answers the host by request id. cancel sends false and confirm
            // sends true, both without text, and either must be called on the UI thread while the
            // view is initialized.
            final JsResult result = new JsResult() {
                @Override
                public void cancel() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, false, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public void confirm() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, true, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            return viewBase.chromeClient.onJsAlert(viewBase, url, message, result);
        }

        private boolean handleJsConfirm(final long requestId, final String url,
                                        final String message) {
            if (viewBase.host == null) {
                return false;
            }

            // Same pair of answers as the alert, but given to ChromeClient.onJsConfirm.
            final JsResult result = new JsResult() {
                @Override
                public void cancel() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, false, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public void confirm() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, true, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            return viewBase.chromeClient.onJsConfirm(viewBase, url, message, result);
        }

        private boolean handleJsPrompt(final long requestId, final String url, final String message,
                                       final String defaultValue) {
            if (viewBase.host == null) {
                return false;
            }

            // confirm carries the entered text back to the host, while cancel sends false with
            // null.
            final JsPromptResult result = new JsPromptResult() {
                @Override
                public void cancel() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, false, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public void confirm(final String message) {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleJsDialogResponse(requestId, true, message);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            return viewBase.chromeClient.onJsPrompt(
                       viewBase, url, message, defaultValue, result);
        }

        private void notifyBeforeUrlRequest(final String url, final ValueCallback<String> callback, final boolean isMainFrame) {
            if (viewBase.host == null) {
                return;
            }
            viewBase.viewClient.onBeforeUrlRequest(url, callback, isMainFrame);
        }

        private void notifyConsoleMessage(final int level, final String message,
                                          final String url, final int lineNumber) {
            if (viewBase.host == null) {
                return;
            }

            // Clamps the host's level into the range of MediaLevel's constants. For example, -1
            // becomes 0, and any level at or past the enum's size becomes its last constant.
            int messageLevel = level;

            if (messageLevel < 0) {
                messageLevel = 0;
            } else if (messageLevel >= android.webkit.ConsoleMessage.MessageLevel.values().length) {
                messageLevel = android.webkit.ConsoleMessage.MessageLevel.values().length - 1;
            }

            viewBase.chromeClient.onConsoleMessage(new ConsoleMessage(
                        message, url, lineNumber,
                        android.webkit.ConsoleMessage.MessageLevel.values()[messageLevel]));
        }

        private void notifyCursorTypeChanged(int cursorType) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.onCursorTypeChanged(cursorType);
        }

        private void notifyDownloadCancelled(final String url) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onDownloadCancelled(url);
        }

        private void notifyFocusedAreaVisibility(final Rect focusedRect, final Rect visibleRect) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.chromeClient.onFocusedAreaVisibilityChanged(viewBase, focusedRect, visibleRect);
        }

        private void notifyHttpAuthRequest(final long requestId, final boolean firstAttempt, final String host,
                                           final String realm) {
            if (viewBase.host == null) {
                return;
            }

            // cancel answers with a null user name and password; proceed sends the given
            // credentials for this request id.
            final HttpAuthHandler handler = new HttpAuthHandler() {
                @Override
                public void cancel() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleHttpAuthResponse(requestId, null, null);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public boolean isFirstAttempt() {
                    return firstAttempt;
                }

                @Override
                public void proceed(final String userName, final String password) {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleHttpAuthResponse(requestId, userName, password);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            viewBase.viewClient.onReceivedHttpAuthRequest(viewBase, handler, host, realm);
        }

        private void notifyLoadProgress(final float progress) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onLoadProgressChanged(viewBase, progress);
        }

        private void notifyOverscroll(final float scrollX, final float scrollY) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onOverscroll(scrollX, scrollY);
        }

        private void notifyPageFinished(final String url) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onPageFinished(viewBase, url);
        }

        private void notifyPageStarted(final String url) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onPageStarted(viewBase, url);
        }

        private void notifyParentalControlQuery(final String factType, final String queryType,
                                                final String[] ratings, final long requestId) {
            if (viewBase.host == null) {
                return;
            }

            // The host's rating strings are mapped to TvContentRating objects before the
            // ViewClient sees them. allow and deny answer the host by request id.
            final ParentalControlQuery query =
                new ParentalControlQuery(factType, queryType, TvContentRatingUtils.mapToTvContentRating(ratings),
                    new ParentalControlQuery.Callback() {
                        @Override
                        public void allow() {
                            ThreadUtils.checkUiThread();
                            viewBase.throwIfNotInitialized();

                            try {
                                viewBase.host.allowParentalControlQuery(requestId);
                            } catch (RemoteException e) {
                                Browser.getInstance().handleRemoteExceptionAndThrow(e);
                            }
                        }

                        @Override
                        public void deny() {
                            ThreadUtils.checkUiThread();
                            viewBase.throwIfNotInitialized();

                            try {
                                viewBase.host.denyParentalControlQuery(requestId);
                            } catch (RemoteException e) {
                                Browser.getInstance().handleRemoteExceptionAndThrow(e);
                            }
                        }
                    });

            viewBase.viewClient.onParentalControlQuery(viewBase, query);
        }

        private void notifyPermissionRequest(final String origin, final boolean audio,
                                             final boolean video, final long requestId) {
            if (viewBase.host == null) {
                return;
            }

            // deny and grant send false and true to the host for this request id. They must be
            // called on the UI thread while the view is initialized.
            final PermissionRequest request = new PermissionRequest(origin, audio, video) {
                @Override
                public void deny() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handlePermissionRequestResponse(requestId, false);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public void grant() {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handlePermissionRequestResponse(requestId, true);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }
            };

            viewBase.chromeClient.onPermissionRequest(viewBase, request);
        }

        private void notifyClientCertRequest(final String[] keyTypes, final ParcelableArrayOfByteArrays principals,
                                             final String host, final int port,
                                             final long requestId) {
            if (viewBase.host == null) {
                return;
            }

            final ClientCertRequest request =
                new ClientCertRequest(keyTypes, principals.getPayload(), host, port,
                new com.norsavex.core.shared.ClientCertRequest.Callback() {
                    @Override
                    public void onNotifyResult(
                        final PrivateKey key, final byte[][] certificateChain) {
                        ThreadUtils.checkUiThread();
                        viewBase.throwIfNotInitialized();

                        // A chosen key is re-encoded as PKCS#8 through a KeyFactory for its own
                        // algorithm and sent with that algorithm's name. A key whose spec cannot
                        // be produced throws RuntimeException. A null key sends a null algorithm
                        // and a null encoding.
                        final String keyAlgorithm;
                        final byte[] encodedKey;
                        if (key != null) {
                            try {
                                keyAlgorithm = key.getAlgorithm();
                                final KeyFactory fact = KeyFactory.getInstance(key.getAlgorithm());
                                final PKCS8EncodedKeySpec keySpec = fact.getKeySpec(key,
                                        PKCS8EncodedKeySpec.class);
                                encodedKey = keySpec.getEncoded();
                            } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            keyAlgorithm = null;
                            encodedKey = null;
                        }

                        try {
                            viewBase.host.handleClientCertificateResponse(
                                requestId, keyAlgorithm, encodedKey,
                                new ParcelableArrayOfByteArrays(certificateChain));
                        } catch (RemoteException e) {
                            Browser.getInstance().handleRemoteExceptionAndThrow(e);
                        }
                    }
                });

            viewBase.viewClient.onReceivedClientCertRequest(viewBase,
                    (com.norsavex.core.shared.ClientCertRequest) request);
        }

        private void notifyReceivedError(final int errorCode, final String description) {
            if (viewBase.host == null) {
                return;
            }

            // Passes the fixed string Error as the third ViewClient argument and the host's
            // description as the fourth.
            viewBase.viewClient.onReceivedError(viewBase, errorCode, "Error", description);
        }

        private void notifyReceivedIcon(final Bitmap icon) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.chromeClient.onReceivedIcon(viewBase, icon);
        }

        private void notifyRendererProcessGone() {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onRendererProcessGone(viewBase);
        }

        private void notifyRequestFocus() {
            if (viewBase.host == null) {
                return;
            }

            viewBase.chromeClient.onRequestFocus(viewBase);
        }

        private void notifySslError(final long requestId, final byte[] serverChainBytes, final int errorCode,
                                    final String url) {
            if (viewBase.host == null) {
                return;
            }

            // cancel, proceed and deny send the codes 0, 1 and 2 respectively to the host for this
            // request id.
            final SslErrorHandler handler = new SslErrorHandler() {
                private void respond(int response) {
                    ThreadUtils.checkUiThread();
                    viewBase.throwIfNotInitialized();

                    try {
                        viewBase.host.handleSslErrorResponse(requestId, response);
                    } catch (RemoteException e) {
                        Browser.getInstance().handleRemoteExceptionAndThrow(e);
                    }
                }

                @Override
                public void cancel() {
                    respond(0);
                }

                @Override
                public void deny() {
                    respond(2);
                }

                @Override
                public void proceed() {
                    respond(1);
                }
            };

            // If the certificate bytes cannot be parsed, the request is cancelled without
            // consulting the ViewClient.
            final SslCertificate sslCertificate = SslCertificate.createFromDerBytes(serverChainBytes);

            if (sslCertificate != null) {
                final SslError error = SslUtil.sslErrorFromNetErrorCode(errorCode, sslCertificate, url);
                viewBase.viewClient.onReceivedSslError(viewBase, handler, error);
            } else {
                handler.cancel();
            }
        }

        private void notifyTitleSet(final String title) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onTitleSet(viewBase, title);
        }

        private void notifyUnhandledInputEvent(final KeyEvent event) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onUnhandledInputEvent(viewBase, event);
        }

        private void notifyUrlChanged(final String url) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.viewClient.onUrlChanged(viewBase, url);
        }

        /**
         * A null manager, as before init, counts as disabled.
         */
        private boolean isAccessibilityEnabled() {
            return viewBase.accessibilityManager != null && viewBase.accessibilityManager.isEnabled();
        }

        /**
         * Stamps the app's package name on the event, sends it up the view hierarchy, then
         * schedules a redraw.
         */
        private void requestSendAccessibilityEventOnUi(final AccessibilityEvent event) {
            if (viewBase.host == null || !isAccessibilityEnabled()) {
                return;
            }

            event.setPackageName(viewBase.getContext().getPackageName());
            viewBase.requestSendAccessibilityEvent(viewBase, event);
            viewBase.postInvalidate();
        }

        private void sendAccessibilityEventOnUi(final int eventType) {
            if (viewBase.host == null || !isAccessibilityEnabled()) {
                return;
            }

            viewBase.sendAccessibilityEvent(eventType);
        }

        private void setKeepScreenOnUi(final boolean keepScreenOn) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.setKeepScreenOn(keepScreenOn);
        }

        /**
         * Unregisters the target and detaches its client so surface callbacks stop reaching the
         * host, then disposes it at once or parks it in the cache. With a nonzero delay, a target
         * reused by createVideoSurface before the delay ends is no longer cached, so the delayed
         * task finds nothing to dispose.
         */
        private void removeVideoSurfaceOnUi(final long surfaceId) {
            if (viewBase.host == null) {
                return;
            }

            RenderingTarget target = viewBase.renderingTargets.remove(surfaceId);
            if (target == null) {
                return;
            }

            target.setClient(null);
            if (viewBase.renderingTargetDisposeDelay == 0) {
                target.dispose();
            } else {
                viewBase.cachedRenderingTargets.add(target);
                ThreadUtils.postOnUiThreadDelayed(() -> {
                    disposeVideoTargetOnUi(target);
                }, viewBase.renderingTargetDisposeDelay);
            }
        }

        /**
         * Disposes the target only if it is still cached. A target reused in the meantime, or
         * already disposed by dispose, is skipped.
         */
        private void disposeVideoTargetOnUi(final RenderingTarget target) {
            if (viewBase.cachedRenderingTargets.contains(target)) {
                target.dispose();
                viewBase.cachedRenderingTargets.remove(target);
            }
        }

        /**
         * Bounds for an unknown or already removed surface id are ignored.
         */
        private void setVideoSurfaceBoundsOnUi(
            final long surfaceId, final int x, final int y, final int width, final int height) {
            if (viewBase.host == null) {
                return;
            }

            RenderingTarget target = viewBase.renderingTargets.get(surfaceId);
            if (target != null) {
                target.setBounds(x, y, width, height);
            }
        }

        private void showAutofillUiOnUi(final long requestId, final float x, final float y,
                                        final float width, final float height, final boolean isRightToLeft,
                                        final int textDirection, final String[] labels, final int[] labelValues) {
            // Also skipped while the autofill UI is disabled.
            if (viewBase.host == null || !viewBase.getAutoFillUiEnabled()) {
                return;
            }

            viewBase.autofillUi.show(requestId, x, y, width, height, isRightToLeft, textDirection, labels, labelValues);
        }

        private void showSelectPopupOnUi(final long requestId, final String[] labels, final int[] values,
                                         final int[] enabledStates, final boolean multiple, final boolean rightAligned) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.selectPopup.show(requestId, labels, values, enabledStates, multiple, rightAligned);
        }

        private void updateVirtualCursorPositionOnUi(final int x, final int y) {
            if (viewBase.host == null) {
                return;
            }

            viewBase.updateVirtualCursorPosition(x, y);
        }

        /**
         * The media-session helpers check mediaSession instead of host, because dispose clears the
         * session.
         */
        private void setMediaSessionActions(final int[] actions) {
            final MediaSession session = viewBase.mediaSession;
            if (session != null) {
                session.setActions(convertActions(actions));
            }
        }

        private void setMediaSessionArtwork(final List<MediaSessionImage> artwork) {
            final MediaSession session = viewBase.mediaSession;
            if (session != null) {
                session.setArtwork(artwork);
            }
        }

        /**
         * The controller is rebuilt as well, so getMediaSessionController returns a new object
         * afterwards.
         */
        private void handleWebMediaSessionDestroyed() {
            final MediaSession session = viewBase.mediaSession;
            if (session != null) {
                // Replace the destroyed session with a fresh one before releasing it.
                viewBase.startMediaSession();
                session.release();
            }
        }

        private void setMediaSessionMetadata(final MediaSessionMetadata metadata) {
            final MediaSession session = viewBase.mediaSession;
            if (session != null) {
                session.setMetadata(metadata);
            }
        }

        private void setMediaSessionState(
            final boolean seekEnabled, final boolean paused) {
            final MediaSession session = viewBase.mediaSession;
            if (session != null) {
                session.setState(seekEnabled, paused);
            }
        }

        /**
         * Each int is used as an ordinal into MediaSessionAction's constants, and duplicates
         * collapse. For example, [0, 0, 2] yields two actions.
         */
        private Set<MediaSessionAction> convertActions(final int[] actions) {
            final Set<MediaSessionAction> convertedActions = new HashSet<>();
            for (int i = 0; i < actions.length; i++) {
                convertedActions.add(MediaSessionAction.values()[actions[i]]);
            }
            return convertedActions;
        }
    }

    /**
     * Uses the main target's view as its anchor; createVideoSurfaceOnUi takes this path only when
     * renderingTarget is not null.
     */
    private RenderingTarget obtainSurfaceControlTarget(RenderingTarget.Client client) {
        RenderingTarget target = findCachedRenderingTarget(SurfaceControlRenderingTarget.class, client);
        if (target == null) {
            target = new SurfaceControlRenderingTarget(renderingTarget.getView(), videoViewsContainer, client);
        }
        return target;
    }

    private RenderingTarget obtainTextureViewTarget(RenderingTarget.Client client) {
        RenderingTarget target = findCachedRenderingTarget(TextureViewRenderingTarget.class, client);
        if (target == null) {
            target = new TextureViewRenderingTarget(videoViewsContainer, client);
        }
        return target;
    }

    private RenderingTarget obtainSurfaceViewTarget(RenderingTarget.Client client) {
        RenderingTarget target = findCachedRenderingTarget(SurfaceViewRenderingTarget.class, client);
        if (target == null) {
            // Video SurfaceViews are placed in videoViewsContainer with fixed arguments that
            // differ from the main target's.
            target = new SurfaceViewRenderingTarget(videoViewsContainer, client, 0, true);
        }
        return target;
    }

    /**
     * Matches the exact class, not subclasses, and takes the first match. It removes that target
     * from the cache, so its delayed dispose is skipped, and rebinds it to the new client.
     */
    private RenderingTarget findCachedRenderingTarget(Class cls, RenderingTarget.Client client) {
        Iterator<RenderingTarget> iter = cachedRenderingTargets.iterator();
        while (iter.hasNext()) {
            RenderingTarget target = iter.next();
            if (target.getClass() == cls) {
                Log.d(TAG, "Using cached video surface");
                iter.remove();
                target.setClient(client);
                return target;
            }
        }

        return null;
    }
}
