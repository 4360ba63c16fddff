package com.norsavex.core.shared;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ParcelableArrayOfByteArrays;
import com.norsavex.core.shared.WebContext;

interface IWebViewHost {
    boolean canGoBackOrForward(int steps);
    void goBackOrForward(int steps);
    void clearHistory();
    void clearCache(boolean includeDiskFiles);
    void clearSslPreferences();
    byte[] getCertificate();
    ParcelableArrayOfByteArrays getCertificateChain();
    void loadUrl(String url, in Map headers);
    void postUrl(String url, in byte[] postData);
    void reload();
    void stopLoading();
    String getTitle();
    String getUrl();
    void clickVirtualCursor(int cursorX, int cursorY, int metaState, boolean pressButton, boolean releaseButton);
    void setVirtualCursorPosition(int x, int y);
    void exitFullscreen();
    boolean isScrollOffsetAtTop();
    void scrollBy(int dx, int dy);
    void scrollByAtPosition(int viewX, int viewY, int dx, int dy);
    void startFlingScroll(float velocityX, float velocityY, boolean isSyntheticScroll);
    void startFlingScrollAtPosition(int vx, int vy, float cursorX, float cursorY, boolean isSyntheticScroll);
    void stopFlingScroll();
    double getPageZoom();
    void setPageZoom(double pageZoom);
    void setDefaultPageZoom(double pageZoom);
    void getSerializedBrowsingState(in ResultReceiver resultReceiver);
    void setSerializedBrowsingState(in ChunkedTransactionData dataChunk);
    void onCreateWindowCancelled(in WebContext webContext);
    void resumeLoadingCreatedWindow();
    void setShouldResumeRequestsForCreatedWindow(boolean setEnabled);
    void setProcessAsImportant(boolean important);
}
