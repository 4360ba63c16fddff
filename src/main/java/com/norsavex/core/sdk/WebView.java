/*
 * Presents a remote web session as an Android view: public calls on the UI thread are forwarded
 * through the IWebViewHost binder interface, and events from the host come back through
 * IWebViewHostClient. The init overloads store the web context and a serialized-state flag in
 * fields, then call the base-class init; createHost reads those fields when it asks the client
 * session factory for an IWebSession and takes its view, web view and cookie hosts. Nearly every
 * public method checks for the UI thread and a live session, calls webViewHost, and passes any
 * RemoteException to Browser's handler. onDispose drops the hosts, after which host callbacks are
 * ignored.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IInputMethodManagerProxy;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.IViewBaseHostClient;
import com.norsavex.core.shared.IWebSession;
import com.norsavex.core.shared.IWebViewHost;
import com.norsavex.core.shared.IWebViewHostClient;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.WebContext;
import com.norsavex.core.shared.WebResourceRequest;
import com.norsavex.core.shared.WebResourceResponse;
import com.norsavex.core.shared.WebSessionParams;

import java.util.Map;
import org.chromium.base.ThreadUtils;

public class WebView extends ViewBase {

  /**
   * Set only by the byte-array init before the base init runs, and copied into WebSessionParams so
   * the host knows browsing state will follow; nothing here resets it afterwards.
   */
  private boolean hasSerializedBrowsingState;

  /**
   * Callback object handed to the remote side through WebSessionParams. AIDL stub methods can be
   * invoked off the UI thread, so each one reposts its work with ThreadUtils.runOnUiThread, where
   * the client objects and session fields are read.
   */
  private final IWebViewHostClient webViewHostClient = new IWebViewHostClient.Stub() {

    @Override
    public void onCreateWindow(final boolean dialog, final boolean userGesture, final WebContext webContext, final String targetUrl) {
      // The arguments are captured as final parameters so the lambda can carry them to the UI
      // thread unchanged.
      ThreadUtils.runOnUiThread(() -> notifyCreateWindow(dialog, userGesture, webContext, targetUrl));
    }

    @Override
    public void onDidStartNavigation(final String url) {
      ThreadUtils.runOnUiThread(() -> notifyDidStartNavigation(url));
    }

    @Override
    public void onHandleContextMenu(final int x, final int y, final String url) {
      ThreadUtils.runOnUiThread(() -> notifyHandleContextMenu(x, y, url));
    }

    @Override
    public void onReceivedHttpError(final WebResourceRequest request, final WebResourceResponse response) {
      ThreadUtils.runOnUiThread(() -> notifyReceivedHttpError(request, response));
    }

    @Override
    public void onVisibleSSLStateChanged(final int state) {
      ThreadUtils.runOnUiThread(() -> notifyVisibleSslStateChanged(state));
    }

    // The null session check drops callbacks that arrive after onDispose has cleared webSession,
    // so clients are not notified for a disposed view.
    private void notifyReceivedHttpError(final WebResourceRequest request, final WebResourceResponse response) {
      if (WebView.this.getSession() != null) {
        WebView.this.getViewClient().onReceivedHttpError(WebView.this, request, response);
      }
    }

    private void notifyCreateWindow(final boolean dialog, final boolean userGesture, final WebContext webContext, final String targetUrl) {
      if (WebView.this.getSession() != null) {
        // A false return from the chrome client means the new window was refused; the host is then
        // told the window was cancelled for this same WebContext.
        if (!WebView.this.getChromeClient().onCreateWindow(WebView.this, dialog, userGesture, webContext, targetUrl)) {
          try {
            WebView.this.getWebViewHost().onCreateWindowCancelled(webContext);
          } catch (final RemoteException e) {
            // This runs inside a UI-thread task, so an exception thrown by the handler surfaces
            // there rather than on the binder caller.
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
          }
        }
      }
    }

    private void notifyDidStartNavigation(final String url) {
      if (WebView.this.getSession() != null) {
        WebView.this.getViewClient().onDidStartNavigation(url);
      }
    }

    private void notifyHandleContextMenu(int x, int y, String url) {
      if (WebView.this.getSession() != null) {
        // The raw x and y from the host are wrapped into a Point before reaching the view client.
        WebView.this.getViewClient().onHandleContextMenu(new Point(x, y), url);
      }
    }

    private void notifyVisibleSslStateChanged(int state) {
      if (WebView.this.getSession() != null) {
        WebView.this.getViewClient().onVisibleSSLStateChanged(state);
      }
    }

  };

  /**
   * Held only until createHost copies it into WebSessionParams; it is cleared once a session
   * exists.
   */
  private WebContext webContext;
  /**
   * Created in createHost and given its host from the session; getCookieManager returns it only
   * after initialization.
   */
  private CookieManager cookieManager;
  private IWebSession webSession;
  private IWebViewHost webViewHost;

  /**
   * Only read in createHost, so changing it has an effect only before the session is created.
   */
  private boolean addDeviceModelSuffixToUaString = true;

  public WebView(final Context context) {
    this(context, null);
  }

  public WebView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  IViewBaseHost createHost(final int contentWidth, final int contentHeight, final boolean privateBrowsing, final String browserContext, final IViewBaseHostClient viewBaseHostClient, final IInputMethodManagerProxy inputMethodManagerProxy) {
    // The session can be created once per instance; a second call throws IllegalStateException
    // instead of replacing the existing session.
    ThreadUtils.checkUiThread();
    if (webSession != null) {
      throw new IllegalStateException("WebView already initialized");
    }
    // The cookie manager exists before the remote call, but it gets a host only when a session is
    // returned.
    cookieManager = new CookieManager();
    try {
      final WebSessionParams webSessionParams = new WebSessionParams();
      webSessionParams.addDeviceModelSuffixToUaString = addDeviceModelSuffixToUaString;
      webSessionParams.contentWidth = contentWidth;
      webSessionParams.contentHeight = contentHeight;
      webSessionParams.viewBaseHostClient = viewBaseHostClient;
      webSessionParams.inputMethodManagerProxy = inputMethodManagerProxy;
      webSessionParams.faviconsEnabled = getFaviconsEnabled();
      webSessionParams.privateBrowsing = privateBrowsing;
      webSessionParams.browserContext = browserContext;
      webSessionParams.webViewHostClient = webViewHostClient;
      webSessionParams.webContext = webContext;
      webSessionParams.hasSerializedBrowsingState = hasSerializedBrowsingState;
      // A null session falls through to the RuntimeException below rather than leaving webViewHost
      // unset.
      webSession = Browser.getInstance().getClientSessionFactory().createWebSession(webSessionParams);
      if (webSession != null) {
        // After a successful creation the context has been passed to the session, so the reference
        // is dropped.
        webContext = null;
        cookieManager.setHost(webSession.getCookieManagerHost());
        webViewHost = webSession.getWebViewHost();
        return webSession.getViewBaseHost();
      }
      throw new RuntimeException("Unable to initialize WebView");
    } catch (final RemoteException e) {
      // The null return is reached only if the handler returns instead of throwing.
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return null;
    }
  }

  /**
   * Short form of the five-argument overload, passing false for both buttonDown and unclick.
   */
  public void clickVirtualCursor(int x, int y, int button) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.clickVirtualCursor(x, y, button, false, false);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Uses a default content size of 1280 by 720; the three-argument overload it calls stores the
   * same context again.
   */
  public final void init(final WebContext webContext) {
    ThreadUtils.checkUiThread();
    this.webContext = webContext;
    init(1280, 720, webContext);
  }

  public void loadUrl(String url) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // Passing null sends no extra request headers.
      webViewHost.loadUrl(url, null);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public final void init(final int contentWidth, final int contentHeight, final WebContext webContext) {
    ThreadUtils.checkUiThread();
    this.webContext = webContext;
    init(contentWidth, contentHeight);
  }

  public void clickVirtualCursor(int x, int y, int button, boolean buttonDown, boolean unclick) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.clickVirtualCursor(x, y, button, buttonDown, unclick);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void loadUrl(String url, Map<String, String> headers) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.loadUrl(url, headers);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public final void init(final int contentWidth, final int contentHeight, final byte[] serializedBrowsingState, final String browserContext) {
    ThreadUtils.checkUiThread();
    // Null and empty arrays both count as no state; for example a zero-length array leaves the
    // flag false and nothing is sent after init.
    hasSerializedBrowsingState = serializedBrowsingState != null && serializedBrowsingState.length > 0;
    // This path always creates a non-private session.
    init(contentWidth, contentHeight, false, browserContext);
    // Sending happens after init because setSerializedBrowsingState uses webViewHost, which is
    // assigned during session creation.
    if (hasSerializedBrowsingState) {
      sendSerializedBrowsingState(serializedBrowsingState, browserContext);
    }
  }

  private void sendSerializedBrowsingState(byte[] serializedBrowsingState, String browserContext) {
    ThreadUtils.checkUiThread();
    try {
      Bundle bundle = new Bundle();
      bundle.putByteArray("serializedBrowsingState", serializedBrowsingState);
      bundle.putString("browserContext", browserContext);
      // ChunkedTransactionHelper.sendBundle delivers the bundle as ChunkedTransactionData through
      // setSerializedBrowsingState, possibly over several calls, with the state under the key
      // serializedBrowsingState.
      ChunkedTransactionHelper.sendBundle(bundle, this::setSerializedBrowsingState);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Has no thread or initialization check of its own; it is reached only through
   * sendSerializedBrowsingState after init.
   */
  private void setSerializedBrowsingState(ChunkedTransactionData data) throws RemoteException {
    webViewHost.setSerializedBrowsingState(data);
  }

  private IWebSession getSession() {
    return webSession;
  }

  private IWebViewHost getWebViewHost() {
    return webViewHost;
  }

  /**
   * Check if the back button should be enabled.
   *
   * @return Whether the back button should be enabled.
   */
  public boolean canGoBack() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // One step back, the same query canGoBackOrForward(-1) would make.
      return webViewHost.canGoBackOrForward(-1);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return false;
    }
  }

  /**
   * Gets whether you can go back or forward.
   *
   * @param steps The negative or positive number of steps to move the history
   *              Negative number means going back
   *              Positive number means going forward
   * @return Whether you can back or forward the specified number of steps.
   */
  public boolean canGoBackOrForward(int steps) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      return webViewHost.canGoBackOrForward(steps);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return false;
    }
  }

  public boolean canGoForward() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // One step forward, matching canGoBackOrForward(+1).
      return webViewHost.canGoBackOrForward(+1);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return false;
    }
  }

  public void clearAndLoadUrl(String url) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // The order is pause, discard with true, load, then resume, so the new URL is requested
      // while the view is paused. discard() below passes false and neither pauses nor loads.
      webSession.getViewBaseHost().pause();
      webSession.getViewBaseHost().discard(true);
      webViewHost.loadUrl(url, null);
      webSession.getViewBaseHost().resume();
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Clears the resource cache.
   */
  public void clearCache(final boolean includeDiskFiles) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.clearCache(includeDiskFiles);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void clearHistory() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.clearHistory();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void clearSslPreferences() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.clearSslPreferences();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void discard() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webSession.getViewBaseHost().discard(false);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Unlike most methods here, it checks neither the thread nor whether a session exists before
   * calling webViewHost.
   */
  public void exitFullscreen() {
    try {
      webViewHost.exitFullscreen();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public SslCertificate getCertificate() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // The host supplies the certificate as DER-encoded bytes, which are turned into an
      // SslCertificate here.
      return SslCertificate.createFromDerBytes(webViewHost.getCertificate());
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return null;
    }
  }

  public SslCertificate[] getCertificateChain() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      final ParcelableArrayOfByteArrays certificateChain = webViewHost.getCertificateChain();
      // A null payload yields null rather than an empty array.
      if (certificateChain.getPayload() == null) {
        return null;
      }
      // Certificates keep the host's order; for a payload of three byte arrays the result has
      // three entries, index 0 built from payload[0].
      final SslCertificate[] output = new SslCertificate[certificateChain.getPayload().length];
      for (int i = 0; i < certificateChain.getPayload().length; i++) {
        output[i] = SslCertificate.createFromDerBytes(certificateChain.getPayload()[i]);
      }
      return output;
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return null;
    }
  }

  @Override
  public CookieManager getCookieManager() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    // The manager's host was set in createHost, and onDispose releases that host.
    return cookieManager;
  }

  public double getPageZoom() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      return webViewHost.getPageZoom();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      // If the handler returns instead of throwing, the caller sees a neutral zoom of 1.00.
      return 1.00;
    }
  }

  public void getSerializedBrowsingState(final ValueCallback<byte[]> callback) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // The ResultReceiver is bound to the current looper, which is the UI thread's because of the
      // check above, so the callback runs there. A new receiver and chunk helper are made per
      // call, so chunks from separate requests are not mixed.
      webViewHost.getSerializedBrowsingState(new ResultReceiver(new Handler(Looper.myLooper())) {
        private final ChunkedTransactionHelper chunkHelper = new ChunkedTransactionHelper();
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
          // A null bundle from the host is reported as a null value and no chunk is processed.
          if (resultData == null) {
            callback.onReceiveValue(null);
            return;
          }
          // The class loader has to be set before reading the custom Parcelable, or the Bundle
          // cannot unparcel ChunkedTransactionData.
          resultData.setClassLoader(getClass().getClassLoader());
          ChunkedTransactionData data = resultData.getParcelable("data");
          // The helper collects chunks; the received bundle replaces resultData only when the
          // helper returns one.
          resultData = chunkHelper.receiveBundleChunk(data);
          // The callback waits while the helper returns no bundle for this chunk.
          if (resultData == null) {
            return;
          }
          resultData.setClassLoader(getClass().getClassLoader());
          // The assembled bundle carries the state under buffer_data, and the callback receives it
          // once per completed transfer.
          callback.onReceiveValue(resultData.getByteArray("buffer_data"));
        }
      });
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public String getTitle() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      return webViewHost.getTitle();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return null;
    }
  }

  public String getUrl() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      return webViewHost.getUrl();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return null;
    }
  }

  public void goBack() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // Steps of -1 and +1 give goBack and goForward the same path as goBackOrForward.
      webViewHost.goBackOrForward(-1);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * "Moves" backward or forward in history.
   *
   * @param steps The negative or positive number of steps to move the history
   *              Negative number means moving backward
   *              Positive number means moving forward
   */
  public void goBackOrForward(final int steps) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.goBackOrForward(steps);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void goForward() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.goBackOrForward(+1);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Forwards the scroll offsets to the host without changing this view's own scroll position.
   */
  public void internalScrollBy(final int x, final int y) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.scrollBy(x, y);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Like internalScrollBy, but also passes the pointer position the scroll applies at.
   */
  public void internalScrollByAtPosition(final int mouseX, final int mouseY, final int x, final int y) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.scrollByAtPosition(mouseX, mouseY, x, y);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * The velocities and the ignoreScrollHorizontal flag go to the host unchanged;
   * internalStopFlingScroll asks it to stop.
   */
  public void internalStartFlingScroll(final float horizontalVelocity, final float verticalVelocity, final boolean ignoreScrollHorizontal) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.startFlingScroll(horizontalVelocity, verticalVelocity, ignoreScrollHorizontal);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void internalStartFlingScrollAtPosition(final int mouseX, final int mouseY, final float horizontalVelocity, final float verticalVelocity, final boolean ignoreScrollHorizontal) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.startFlingScrollAtPosition(mouseX, mouseY, horizontalVelocity, verticalVelocity, ignoreScrollHorizontal);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void internalStopFlingScroll() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.stopFlingScroll();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Has no thread or initialization check before calling webViewHost.
   */
  public boolean isScrollOffsetAtTop() {
    try {
      return webViewHost.isScrollOffsetAtTop();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return false;
    }
  }

  @Override
  protected void onDispose() {
    ThreadUtils.checkUiThread();
    // webViewHost is cleared first, then the cookie host is released, then the session is
    // disposed. webSession becomes null only if dispose succeeds, and only then are late host
    // callbacks ignored.
    webViewHost = null;
    cookieManager.releaseHost();
    try {
      webSession.dispose();
      webSession = null;
    } catch (final RemoteException e) {
      // Uses handleRemoteException, not the throwing variant used elsewhere, so disposal finishes
      // when the remote call fails.
      Browser.getInstance().handleRemoteException(e);
    }
  }

  public void postUrl(String url, byte[] postData) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      // The post body bytes are passed to the host as given.
      webViewHost.postUrl(url, postData);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void reload() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.reload();
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Has no thread or initialization check before calling webViewHost.
   */
  public void resumeLoadingCreatedWindow() {
    try {
      webViewHost.resumeLoadingCreatedWindow();
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Has no thread check; the value is copied into WebSessionParams only when createHost runs.
   */
  public void setAddDeviceModelSuffixToUaString(boolean add) {
    addDeviceModelSuffixToUaString = add;
  }

  /**
   * setDefaultPageZoom and setPageZoom pass the value to separate host calls; getPageZoom reads it
   * back from the host.
   */
  public void setDefaultPageZoom(double zoom) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.setDefaultPageZoom(zoom);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void setPageZoom(double zoom) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.setPageZoom(zoom);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Has no thread or initialization check before calling webViewHost.
   */
  public void setProcessAsImportant(boolean isImportant) {
    try {
      webViewHost.setProcessAsImportant(isImportant);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Sets a flag on the host; resumeLoadingCreatedWindow above is a separate host call.
   */
  public void setShouldResumeRequestsForCreatedWindow(boolean should) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.setShouldResumeRequestsForCreatedWindow(should);
    } catch (final RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * Moves the virtual cursor on the host side; the clickVirtualCursor overloads send the button
   * clicks.
   */
  public void setVirtualCursorPosition(int x, int y) {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.setVirtualCursorPosition(x, y);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  public void stopLoading() {
    ThreadUtils.checkUiThread();
    throwIfNotInitialized();
    try {
      webViewHost.stopLoading();
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }
}
