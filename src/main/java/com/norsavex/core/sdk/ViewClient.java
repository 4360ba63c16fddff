/*
 * Callbacks from a view to the embedding app, each with a default so a client overrides only what
 * it needs. Where a default must decide something, URLs pass through unchanged, client
 * certificate, HTTP auth and SSL error requests are cancelled, and parental control queries are
 * allowed; the other callbacks do nothing.
 */
package com.norsavex.core.sdk;

import android.graphics.Point;
import android.net.http.SslError;
import android.view.InputEvent;
import android.webkit.ValueCallback;

import com.norsavex.core.shared.WebResourceRequest;
import com.norsavex.core.shared.WebResourceResponse;

public interface ViewClient {
    default void onBeforeUrlRequest(String url, ValueCallback<String> future) {
        // Answering with the same url lets the request go ahead unchanged.
        future.onReceiveValue(url);
    }

    default void onBeforeUrlRequest(String url, ValueCallback<String> future, boolean isPopupWindow) {
        // The popup flag is dropped here, so a client that overrides only the two-argument form
        // still sees popup requests.
        onBeforeUrlRequest(url, future);
    }

    default void onCursorTypeChanged(int type) {
    }

    default void onDidStartNavigation(String url) {
    }

    default void onDownloadCancelled(String reason) {
    }

    default void onHandleContextMenu(Point point, String url) {
    }

    default void onLoadProgressChanged(ViewBase view, float progress) {
    }

    default void onOverscroll(float dx, float dy) {
    }

    default void onPageFinished(ViewBase view, String url) {
    }

    default void onPageStarted(ViewBase view, String url) {
    }

    default void onParentalControlQuery(ViewBase view, ParentalControlQuery handler) {
        handler.allow();
    }

    default void onReceivedClientCertRequest(ViewBase view, ClientCertRequest request) {
        request.cancel();
    }

    default void onReceivedClientCertRequest(ViewBase view, com.norsavex.core.shared.ClientCertRequest request) {
        // Requests of the sdk ClientCertRequest subtype go to the typed overload; any other
        // implementation is cancelled.
        if (request instanceof ClientCertRequest) {
            onReceivedClientCertRequest(view, (ClientCertRequest)request);
            return;
        }
        // Not expected
        request.cancel();
    }

    default void onReceivedError(ViewBase view, int errorCode, String description, String url) {
    }

    default void onReceivedHttpAuthRequest(ViewBase view, HttpAuthHandler handler, String host,
                                           String realm) {
        // Cancelling leaves the auth challenge unanswered with credentials.
        handler.cancel();
    }

    default void onReceivedHttpError(ViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    default void onReceivedSslError(ViewBase view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    default void onRendererProcessGone(ViewBase view) {
    }

    default void onTitleSet(ViewBase view, String title) {
    }

    default void onUnhandledInputEvent(ViewBase view, InputEvent event) {
    }

    default void onUrlChanged(ViewBase view, String url) {
    }

    default void onVisibleSSLStateChanged(int state) {
    }
}
