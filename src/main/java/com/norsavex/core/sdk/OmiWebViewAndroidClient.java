/*
 * Base callback class for web view events: page loading, focus, fullscreen, scrolling,
 * accessibility, input method requests and web media session changes. Every method has an empty
 * body except onNotifyClose, which returns false, so a subclass overrides only the events it
 * handles and the rest are ignored.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.List;

class OmiWebViewAndroidClient {
  public void didFailLoad(OmiWebViewAndroid webViewAndroid, int code, String url) {}

  public void didRequestFocus(OmiWebViewAndroid webViewAndroid) {}

  public void didStartLoading(OmiWebViewAndroid webViewAndroid, String url) {}

  public void didStopLoading(OmiWebViewAndroid webViewAndroid, String url) {}

  public void enterFullscreenMode(OmiWebViewAndroid webViewAndroid) {}

  public void exitFullscreenMode(OmiWebViewAndroid webViewAndroid) {}

  /**
   * The inputMethodManager methods carry the arguments of the InputMethodManager calls of the same
   * names (flags, ResultReceiver, cursor info, extracted text, selection offsets), so the subclass
   * decides whether and how to perform them.
   */
  public void inputMethodManagerHideSoftInputFromWindow(int flags, ResultReceiver resultReceiver) {}

  public void inputMethodManagerNotifyUserAction() {}

  public void inputMethodManagerRestartInput() {}

  public void inputMethodManagerShowSoftInput(int flags, ResultReceiver resultReceiver) {}

  public void inputMethodManagerUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {}

  public void inputMethodManagerUpdateExtractedText(
      int token, ExtractedText extractedText) {}

  public void inputMethodManagerUpdateSelection(
      int selectionStart, int selectionEnd, int compositionStart, int compositionEnd) {}

  public void loadProgressChanged(OmiWebViewAndroid webViewAndroid, float progress) {}

  public void navigationEntryCommitted(OmiWebViewAndroid webViewAndroid, String url) {}

  public void onContentViewClosed(OmiWebViewAndroid webViewAndroid) {}

  public void onCursorTypeChanged(int type) {}

  public void onFocusedAreaBoundsChanged(OmiWebViewAndroid webViewAndroid, Rect focusedBounds) {}

  /**
   * This is the only callback with a result; false is what the caller receives when no subclass
   * overrides it.
   */
  public boolean onNotifyClose(OmiWebViewAndroid webViewAndroid, boolean userCanceled) {
    return false;
  }

  public void onOverscroll(OmiWebViewAndroid webViewAndroid, float dx, float dy) {}

  public void onReceivedIcon(OmiWebViewAndroid webViewAndroid, Bitmap icon) {}

  public void onRendererProcessGone(OmiWebViewAndroid webViewAndroid) {}

  public void onScrollFinished(OmiWebViewAndroid webViewAndroid, boolean scrolledToEnd) {}

  public void onTitleSet(OmiWebViewAndroid webViewAndroid, String title) {}

  /**
   * Unlike MediaSessionObserver, actions arrive here as a raw int array rather than a Set of
   * MediaSessionAction, so any mapping to the enum happens in the receiver.
   */
  public void onWebMediaSessionActionsChanged(int[] actions) {}

  public void onWebMediaSessionArtworkChanged(List<MediaSessionImage> artwork) {}

  public void onWebMediaSessionDestroyed() {}

  public void onWebMediaSessionMetadataChanged(MediaSessionMetadata metadata) {}

  public void onWebMediaSessionStateChanged(boolean controllable, boolean paused) {}

  /**
   * There are two accessibility paths: this one passes an already built AccessibilityEvent, while
   * sendAccessibilityEvent passes only an event type.
   */
  public void requestSendAccessibilityEvent(
      OmiWebViewAndroid webViewAndroid, AccessibilityEvent event) {}

  public void sendAccessibilityEvent(OmiWebViewAndroid webViewAndroid, int eventType) {}
}
