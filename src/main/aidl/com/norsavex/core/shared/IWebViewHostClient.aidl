package com.norsavex.core.shared;

import com.norsavex.core.shared.WebContext;
import com.norsavex.core.shared.WebResourceRequest;
import com.norsavex.core.shared.WebResourceResponse;

interface IWebViewHostClient {
    void onCreateWindow(boolean dialog, boolean userGesture, in WebContext webContext, String targetUrl);
    void onDidStartNavigation(String url);
    void onHandleContextMenu(int x, int y, String url);
    void onReceivedHttpError(in WebResourceRequest request, in WebResourceResponse response);
    void onVisibleSSLStateChanged(int state);
}
