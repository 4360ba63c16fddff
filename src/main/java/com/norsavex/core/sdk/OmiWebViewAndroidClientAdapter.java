/*
 * Relays events from one or more web views to a host client over remote calls, and passes
 * input-method requests to a separate proxy. The adapter tracks a primary view and a focused view.
 * View-bound events are forwarded to the host only when they come from the primary view, or for
 * accessibility and focus-area events from the focused view; all others fall through to the
 * superclass. Every RemoteException from the host or proxy goes to the error handler instead of
 * propagating. Focused-area bounds are scaled by the current content scale and compared with a
 * clip rect, so the focused view can be scrolled to centre the area and the host told when it
 * stays outside the clip.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.tv.TvContentRating;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IInputMethodManagerProxy;
import com.norsavex.core.shared.IViewBaseHostClient;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.TvContentRatingUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.IntCodec;
import unnamed.SelectPopupItem;

class OmiWebViewAndroidClientAdapter extends OmiWebViewAndroidClient implements OmiWebWindowAndroid.Client {
    /**
     * Receives each RemoteException caught by the adapter, and a null exception from
     * disconnectClient, so implementations must accept null.
     */
    interface Client {
        void onError(Exception e);
    }

    /**
     * The primary and focused views may be the same object; updateViews installs this adapter as
     * client on each distinct one exactly once.
     */
    private OmiWebViewAndroid mPrimaryView;
    private OmiWebViewAndroid mFocusedView;

    /**
     * Focused-area bounds already multiplied by the content scale, so they are in the same units
     * as mClipRect.
     */
    private RectF mFocusedBounds;
    private Rect mClipRect;

    /**
     * Last area and clip pair sent to the host, kept so identical repeats are not sent again.
     */
    private Rect mLastFocusedArea;
    private Rect mLastFocusedAreaClip;

    private final IViewBaseHostClient mHostClient;
    private final Client mErrorHandler;

    /**
     * Not final because setInputMethodManagerProxy can replace it; every input-method call reads
     * the current value.
     */
    private IInputMethodManagerProxy mInputMethodManagerProxy;

    /**
     * Null until onContentScaleChanged runs; scaling focus bounds and converting scroll offsets
     * both dereference it.
     */
    private ContentScale mContentScale;

    public OmiWebViewAndroidClientAdapter(IViewBaseHostClient hostClient,
            IInputMethodManagerProxy inputMethodManagerProxy, Client errorHandler) {
        mHostClient = hostClient;
        mInputMethodManagerProxy = inputMethodManagerProxy;
        mErrorHandler = errorHandler;
    }

    private static void deactivateViewMediaSession(OmiWebViewAndroid view) {
        if (view != null) {
            view.deactivateMediaSession();
        }
    }

    /**
     * A failed activation is only logged; it is not passed to the error handler.
     */
    private static void activateViewMediaSession(OmiWebViewAndroid view) {
        if (view == null) {
            return;
        }
        if (!view.activateMediaSession()) {
            Log.w("quarenex_OmiWebViewAndroidClientAdapter", "Failed to activate MediaSession");
        }
    }

    private void attachClient(OmiWebViewAndroid view) {
        if (view != null) {
            view.setOmiWebViewAndroidClient(this);
        }
    }

    private void detachClient(OmiWebViewAndroid view) {
        if (view != null) {
            view.setOmiWebViewAndroidClient(null);
        }
    }

    /**
     * Updates the primary first, so the focused-view checks below compare against the new primary.
     */
    private void updateViews(OmiWebViewAndroid primary,
            OmiWebViewAndroid focused) {
        if (primary != mPrimaryView) {
            deactivateViewMediaSession(mPrimaryView);
            // A view that stays focused after losing primary status keeps this adapter as its
            // client.
            if (mPrimaryView != mFocusedView) {
                detachClient(mPrimaryView);
            }
            mPrimaryView = primary;
            // If the new primary is already the focused view it is already attached, so it is not
            // attached twice.
            if (primary != mFocusedView) {
                attachClient(mPrimaryView);
            }
            activateViewMediaSession(mPrimaryView);
        }
        if (focused != mFocusedView) {
            // The old focused view keeps the client if it is still the primary.
            if (mFocusedView != mPrimaryView) {
                detachClient(mFocusedView);
            }
            mFocusedView = focused;
            // The new focused view's bounds are pushed through onFocusedAreaBoundsChanged, which
            // now sees view == mFocusedView and recomputes the scroll; a null focused view clears
            // the area.
            Rect newFocusedArea = mFocusedView != null
                    ? mFocusedView.getFocusedAreaBounds()
                    : null;
            onFocusedAreaBoundsChanged(mFocusedView, newFocusedArea);
            if (mFocusedView != mPrimaryView) {
                attachClient(mFocusedView);
            }
        }
    }

    /**
     * Called by the chunk sender built in onJavascriptInterfaceValueMethodCall, adding the method
     * identifiers to each piece of data.
     */
    private void sendValueMethodCall(final String objectId, final String methodName,
                                     final String callbackId, final int returnType,
                                     final ChunkedTransactionData data) throws RemoteException {
        mHostClient.onJavascriptInterfaceValueMethodCall(objectId, methodName, callbackId, data, returnType);
    }

    private void sendVoidMethodCall(final String objectId, final String methodName,
                                    final String callbackId, final ChunkedTransactionData data) throws RemoteException {
        mHostClient.onJavascriptInterfaceVoidMethodCall(objectId, methodName, callbackId, data);
    }

    /**
     * Returns early when neither the clip nor the bounds changed. Otherwise it scrolls the focused
     * view so the area sits in the middle of the clip. Example: clip 1920x1080, bounds 200x100 at
     * left 500 and top 300 give centred origin (860, 490) and offsets (-360, -190). With scale 2
     * that becomes scrollBy(-180, -95).
     */
    private void updateFocusedArea(Rect clip, RectF bounds) {
        if (!AndroidUtil.areRectsEqual(mClipRect, clip) ||
                !AndroidUtil.areRectsEqual(mFocusedBounds, bounds)) {
            mClipRect = clip;
            mFocusedBounds = bounds;
        } else {
            return;
        }
        // Without both a clip and bounds no centring is possible, so the host is told no area
        // needs showing.
        if (mClipRect == null || mFocusedBounds == null) {
            updateFocusedAreaVisibility(null, null);
            return;
        }
        // Centring uses only the clip's width and height, so the target position is measured from
        // the clip's own origin.
        float centralizedLeft =
                (mClipRect.width() - mFocusedBounds.width()) / 2f;
        float centralizedTop =
                (mClipRect.height() - mFocusedBounds.height()) / 2f;

        float dx = mFocusedBounds.left - centralizedLeft;
        float dy = mFocusedBounds.top - centralizedTop;
        // Offsets under one unit are treated as zero and skip the division, so small jitter causes
        // no scroll.
        if (-1 < dx && dx < 1) {
            dx = 0;
        } else {
            // Bounds were multiplied by the scale in onFocusedAreaBoundsChanged, so dividing turns
            // the offset back into view scroll units.
            dx = dx / mContentScale.getScaleX();
        }
        if (-1 < dy && dy < 1) {
            dy = 0;
        } else {
            dy = dy / mContentScale.getScaleY();
        }
        if (mFocusedView != null) {
            // Visibility is not reported here; it is reported once the view calls
            // onScrollFinished.
            mFocusedView.scrollBy(Math.round(dx), Math.round(dy));
            return;
        }
        updateFocusedAreaVisibility(null, null);
    }

    /**
     * The cached pair is updated before the remote call, so the same pair is not sent again even
     * if that call throws.
     */
    private void updateFocusedAreaVisibility(Rect area, Rect areaClip) {
        if (!AndroidUtil.areRectsEqual(mLastFocusedArea, area) ||
                !AndroidUtil.areRectsEqual(mLastFocusedAreaClip, areaClip)) {
            mLastFocusedArea = area;
            mLastFocusedAreaClip = areaClip;
        } else {
            return;
        }
        try {
            mHostClient.onFocusedAreaVisibilityChanged(area, areaClip);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onBeforeUrlRequest(long queryId, String url, boolean isRedirect) {
        try {
            mHostClient.onBeforeUrlRequest(queryId, url, isRedirect);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onConsoleMessage(int level, String message, String sourceId, int line) {
        try {
            mHostClient.onConsoleMessage(level, message, sourceId, line);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    /**
     * Forwards to the host only for the primary view; events from other views go to the
     * superclass. Most view-bound callbacks below follow this pattern.
     */
    @Override
    public void onTitleSet(OmiWebViewAndroid view, String title) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onTitleSet(title);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.onTitleSet(view, title);
        }
    }

    /**
     * A primary change leaves the focused view as it is.
     */
    @Override
    public void onPrimaryViewChanged(OmiWebViewAndroid newWebView) {
        updateViews(newWebView, mFocusedView);
    }

    @Override
    public void navigationEntryCommitted(OmiWebViewAndroid view, String url) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onUrlChanged(url);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.navigationEntryCommitted(view, url);
        }
    }

    @Override
    public void didStartLoading(OmiWebViewAndroid view, String url) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onPageStarted(url);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.didStartLoading(view, url);
        }
    }

    @Override
    public void didStopLoading(OmiWebViewAndroid view, String url) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onPageFinished(url);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.didStopLoading(view, url);
        }
    }

    @Override
    public void didFailLoad(OmiWebViewAndroid view, int errorCode, String description) {
        // Error code -3 (aborted load) is not reported.
        if (errorCode == -3) {
            return;
        }
        if (view == mPrimaryView) {
            try {
                // The raw error code goes through IntCodec.encode before it reaches the host.
                mHostClient.onReceivedError(IntCodec.encode(errorCode), description);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.didFailLoad(view, errorCode, description);
        }
    }

    /**
     * Returns true when the host says the window should not close. It returns false when the host
     * agrees to close or when the remote call fails.
     */
    @Override
    public boolean onNotifyClose(OmiWebViewAndroid view, boolean byUser) {
        if (view == mPrimaryView) {
            boolean shouldCloseWindow;
            try {
                shouldCloseWindow = mHostClient.shouldCloseWindow();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
                return false;
            }
            return !shouldCloseWindow;
        } else {
            return super.onNotifyClose(view, byUser);
        }
    }

    @Override
    public void onDownloadCancelled(String url) {
        try {
            mHostClient.onDownloadCancelled(url);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onReceivedIcon(OmiWebViewAndroid view, Bitmap icon) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onReceivedIcon(icon);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    /**
     * Reports a null exception so the handler can tell a disconnect apart from a remote failure.
     */
    @Override
    public void disconnectClient() {
        mErrorHandler.onError(null);
    }

    @Override
    public void onRendererProcessGone(OmiWebViewAndroid view) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onRendererProcessGone();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.onRendererProcessGone(view);
        }
    }

    /**
     * If the remote call fails, the JavaScript dialog callbacks return false.
     */
    @Override
    public boolean onJsAlert(long queryId, String origin, String message) {
        try {
            return mHostClient.onJsAlert(queryId, origin, message);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
            return false;
        }
    }

    @Override
    public boolean onJsConfirm(long queryId, String origin, String message) {
        try {
            return mHostClient.onJsConfirm(queryId, origin, message);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
            return false;
        }
    }

    @Override
    public boolean onJsPrompt(long queryId, String origin, String message, String defaultValue) {
        try {
            return mHostClient.onJsPrompt(queryId, origin, message, defaultValue);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
            return false;
        }
    }

    @Override
    public void didReceiveHttpAuthRequest(long queryId, String host, String realm, boolean isProxy) {
        try {
            mHostClient.onReceivedHttpAuthRequest(queryId, host, realm, isProxy);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void didReceiveSslError(long queryId, int error, byte[] der_cert, String url) {
        try {
            mHostClient.onReceivedSslError(queryId, error, der_cert, url);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onPermissionRequest(long queryId, String origin, boolean video, boolean audio) {
        try {
            mHostClient.onPermissionRequest(queryId, origin, video, audio);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onOverscroll(OmiWebViewAndroid view, float dx, float dy) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onOverscroll(dx, dy);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.onOverscroll(view, dx, dy);
        }
    }

    @Override
    public void onUnhandledInputEvent(KeyEvent event) {
        try {
            mHostClient.onUnhandledInputEvent(event);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void requestSendAccessibilityEvent(OmiWebViewAndroid view, AccessibilityEvent event) {
        // Accessibility events are forwarded for the focused view as well as the primary, since
        // either may hold the active content.
        if (view == mFocusedView || view == mPrimaryView) {
            try {
                mHostClient.requestSendAccessibilityEvent(event);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.requestSendAccessibilityEvent(view, event);
        }
    }

    @Override
    public void sendAccessibilityEvent(OmiWebViewAndroid view, int eventType) {
        if (view == mFocusedView || view == mPrimaryView) {
            try {
                mHostClient.sendAccessibilityEvent(eventType);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.sendAccessibilityEvent(view, eventType);
        }
    }

    @Override
    public void onFocusedViewChanged(OmiWebViewAndroid view) {
        // A focus change leaves the primary view as it is.
        updateViews(mPrimaryView, view);
    }

    @Override
    public void onFocusedAreaBoundsChanged(OmiWebViewAndroid view, Rect areaBounds) {
        // Only the tracked focused view affects centring. The current clip is passed unchanged, so
        // only the bounds comparison can trigger an update.
        if (view == mFocusedView) {
            final RectF newFocusedBounds;
            if (areaBounds != null) {
                // Each edge is scaled on its own axis. For example, (100, 50, 300, 150) with scale
                // 1.5 by 2 becomes (150, 100, 450, 300).
                newFocusedBounds = new RectF(areaBounds);
                newFocusedBounds.left *= mContentScale.getScaleX();
                newFocusedBounds.top *= mContentScale.getScaleY();
                newFocusedBounds.right *= mContentScale.getScaleX();
                newFocusedBounds.bottom *= mContentScale.getScaleY();
                updateFocusedArea(mClipRect, newFocusedBounds);
            } else {
                updateFocusedArea(mClipRect, null);
            }
        } else {
            super.onFocusedAreaBoundsChanged(view, areaBounds);
        }
    }

    @Override
    public void onScrollFinished(OmiWebViewAndroid view, boolean offRect) {
        if (view == mFocusedView) {
            // Runs after the scroll requested by updateFocusedArea finishes, and decides whether
            // the host must be told part of the area is hidden.
            if (mFocusedBounds != null && mClipRect != null) {
                Rect r = new Rect();
                // Rounds the float bounds to an integer Rect so they can be tested against the
                // integer clip.
                mFocusedBounds.round(r);
                // When the area fits in the clip, or the view reports it scrolled off the rect,
                // the host gets a null pair. For example, clip (0, 0, 1920, 1080) does not contain
                // (1800, 500, 2000, 600), so the host gets both rects.
                if (offRect || mClipRect.contains(r)) {
                    updateFocusedAreaVisibility(null, null);
                    return;
                } else {
                    // The clip rect is just a rectangle, while the focused element may be
                    // rotated or partly hidden behind translucent elements.
                    updateFocusedAreaVisibility(mClipRect, r);
                }
            } else {
                updateFocusedAreaVisibility(null, null);
            }
        } else {
            super.onScrollFinished(view, offRect);
        }
    }

    @Override
    public void onParentalControlQuery(long queryId, String origin, String query, String ratings) {
        try {
            // The ratings string is parsed into TvContentRating objects and flattened back to a
            // string for the host. A parse failure is logged and the host is not called.
            TvContentRating[] tvContentRatings =
                    ParentalRatingUtils.createTvContentRatings(ratings);
            mHostClient.onParentalControlQuery(queryId, origin, query,
                    TvContentRatingUtils.flattenToString(tvContentRatings));
        } catch (XmlPullParserException | IOException e) {
            Log.e("quarenex_OmiWebViewAndroidClientAdapter", "Failed to create TvContentRating", e);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onWebMediaSessionStateChanged(boolean controllable,
            boolean paused) {
        try {
            mHostClient.onWebMediaSessionStateChanged(controllable,
                    paused);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onWebMediaSessionActionsChanged(int[] actions) {
        try {
            mHostClient.onWebMediaSessionActionsChanged(actions);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onWebMediaSessionDestroyed() {
        try {
            mHostClient.onWebMediaSessionDestroyed();
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onWebMediaSessionArtworkChanged(List<MediaSessionImage> images) {
        try {
            mHostClient.onWebMediaSessionArtworkChanged(images);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onWebMediaSessionMetadataChanged(MediaSessionMetadata metadata) {
        try {
            mHostClient.onWebMediaSessionMetadataChanged(metadata);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void didRequestFocus(OmiWebViewAndroid view) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onRequestFocus();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.didRequestFocus(view);
        }
    }

    @Override
    public void showSelectPopup(long queryId, List<SelectPopupItem> options,
            int[] selectedValues, boolean multiple, boolean rtl) {
        // Splits the popup items into parallel label and value arrays by index; an empty option
        // list gives two empty arrays.
        int[] itemValues = new int[options.size()];
        String[] itemTexts = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            itemTexts[i] = options.get(i).getLabel();
            itemValues[i] = options.get(i).getValue();
        }
        try {
            mHostClient.showSelectPopup(queryId, itemTexts, itemValues, selectedValues, multiple,
                    rtl);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void hideSelectPopup(long queryId) {
        try {
            mHostClient.hideSelectPopup(queryId);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onJavascriptInterfaceValueMethodCall(String objectId, String methodName,
                                                     String callbackId, Bundle data,
                                                     int returnType) {
        // sendBundle hands ChunkedTransactionData to this sender, which adds the call's
        // identifiers. A RemoteException thrown inside the lambda comes back out of sendBundle and
        // is caught below.
        final ChunkedTransactionHelper.Sender sender = (buffer) -> {
            sendValueMethodCall(objectId, methodName, callbackId, returnType, buffer);
        };
        try {
            ChunkedTransactionHelper.sendBundle(data, sender);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onJavascriptInterfaceVoidMethodCall(String objectId, String methodName,
                                                    String callbackId, Bundle data) {
        // Same chunked path as the value-method call, without a return type.
        final ChunkedTransactionHelper.Sender sender = (buffer) -> {
            sendVoidMethodCall(objectId, methodName, callbackId, buffer);
        };
        try {
            ChunkedTransactionHelper.sendBundle(data, sender);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void enterFullscreenMode(OmiWebViewAndroid view) {
        if (view == mPrimaryView) {
            try {
                mHostClient.enterFullscreenMode();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.enterFullscreenMode(view);
        }
    }

    @Override
    public void exitFullscreenMode(OmiWebViewAndroid view) {
        if (view == mPrimaryView) {
            try {
                mHostClient.exitFullscreenMode();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.exitFullscreenMode(view);
        }
    }

    @Override
    public void didReceiveClientCertRequest(long queryId, String[] keyTypes, byte[][] encodedPrincipals, String host, int port) {
        try {
            // The principals array is wrapped in ParcelableArrayOfByteArrays so it can cross the
            // remote interface.
            mHostClient.onReceivedClientCertRequest(queryId, keyTypes,
                    new ParcelableArrayOfByteArrays(encodedPrincipals), host, port);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerShowSoftInput(int flags, ResultReceiver resultReceiver) {
        try {
            // Input-method requests go to the proxy, not the host client, and always use whichever
            // proxy is current.
            mInputMethodManagerProxy.showSoftInput(flags, resultReceiver);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerHideSoftInputFromWindow(int flags, ResultReceiver resultReceiver) {
        try {
            mInputMethodManagerProxy.hideSoftInputFromWindow(flags, resultReceiver);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerUpdateSelection(int selStart, int selEnd, int candidatesStart,
                                                  int candidatesEnd) {
        try {
            mInputMethodManagerProxy.updateSelection(selStart, selEnd, candidatesStart,
                    candidatesEnd);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerRestartInput() {
        try {
            mInputMethodManagerProxy.restartInput();
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        try {
            mInputMethodManagerProxy.updateCursorAnchorInfo(cursorAnchorInfo);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void inputMethodManagerUpdateExtractedText(int token, ExtractedText extractedText) {
        try {
            mInputMethodManagerProxy.updateExtractedText(token, extractedText);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void loadProgressChanged(OmiWebViewAndroid view, float progress) {
        if (view == mPrimaryView) {
            try {
                mHostClient.onLoadProgressChanged(progress);
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.loadProgressChanged(view, progress);
        }
    }

    /**
     * Later input-method calls use the new proxy; no pending call is replayed.
     */
    public void setInputMethodManagerProxy(IInputMethodManagerProxy inputMethodManagerProxy) {
        mInputMethodManagerProxy = inputMethodManagerProxy;
    }

    public void updateClipRect(Rect clipRect) {
        // Reuses the current bounds, so a changed clip alone is enough to re-run centring.
        updateFocusedArea(clipRect, mFocusedBounds);
    }

    @Override
    public void showVirtualCursor() {
        try {
            mHostClient.showVirtualCursor();
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void hideVirtualCursor() {
        try {
            mHostClient.hideVirtualCursor();
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void updateVirtualCursorPosition(int x, int y) {
        try {
            mHostClient.updateVirtualCursorPosition(x, y);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onCursorTypeChanged(int cursorType) {
        try {
            mHostClient.onCursorTypeChanged(cursorType);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void onContentViewClosed(OmiWebViewAndroid view) {
        if (view == mPrimaryView) {
            try {
                // Closing the primary's content view is reported to the host as a window close.
                mHostClient.onCloseWindow();
            } catch (RemoteException e) {
                mErrorHandler.onError(e);
            }
        } else {
            super.onContentViewClosed(view);
        }
    }

    @Override
    public void onContentScaleChanged(ContentScale scale) {
        // Stores the reference; later bounds scaling and scroll conversion read it at the time
        // they run.
        mContentScale = scale;
    }

    @Override
    public void showAutofillUi(long queryId, float x, float y, float width, float height,
                               boolean isRtl, int textDirection, String[] suggestions,
                               int[] suggestionIds) {
        try {
            mHostClient.showAutofillUi(queryId, x, y, width, height, isRtl, textDirection,
                    suggestions, suggestionIds);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }

    @Override
    public void hideAutofillUi(long queryId) {
        try {
            mHostClient.hideAutofillUi(queryId);
        } catch (RemoteException e) {
            mErrorHandler.onError(e);
        }
    }
}
