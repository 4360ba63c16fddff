/*
 * Receives the WebView's page callbacks for one BrowserTab and turns them into tab state: loading
 * progress drives the spinner, cursor and listener notifications through setLoading, URL and title
 * changes update the tab, its persisted record and history, and HTTP auth requests become an
 * overlay dialog on the content layout. The authSubmitted flag is shared with
 * AuthDialogRemovalListener, which reads it when the dialog view is removed to decide whether to
 * cancel the request. A confirmed prompt must set the flag before removing the view, because
 * removal is what triggers the listener. Favicon fallback is coordinated with TabChromeClient
 * through the tab's main handler and reset task.
 */
package com.norsavex.core.browser.ui.tab;

import app.analytics.EntryPoint;

import quarenex.client.SimpleViewClient;

import app.idling.IdlingResourceManager;

import android.graphics.Point;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.browser.util.PopupUtils;
import com.norsavex.core.browser.util.UrlUtils;
import com.norsavex.core.sdk.HttpAuthHandler;
import com.norsavex.core.sdk.SslErrorHandler;
import com.norsavex.core.sdk.ViewBase;

import androidx.test.espresso.IdlingResource;

/**
 * View client for a single tab's WebView; handles page-lifecycle callbacks, loading state,
 * cursor-type changes, the context menu, HTTP authentication, SSL handling and history tracking.
 */
class TabViewClient extends SimpleViewClient {
    final BrowserTab tab;
    /**
     * True between a submitted auth prompt and the dialog's removal; AuthDialogRemovalListener
     * resets it to false after each removal.
     */
    private boolean authSubmitted;

    TabViewClient(BrowserTab tab) {
        this.tab = tab;
    }

    boolean isAuthSubmitted() {
        return authSubmitted;
    }

    void setAuthSubmitted(boolean authSubmitted) {
        this.authSubmitted = authSubmitted;
    }

    /** Context-menu item to open the clicked link in a new tab. */
    private void openInNewTab(String linkUrl, PopupWindow popupWindow, View v) {
        tab.usageTracker.logNewTab(EntryPoint.CONTEXT_MENU);
        // Hands the link URL to the tab actions with the private flag false; the private variant
        // below passes true.
        tab.getTabActions().onTabTitleChanged(linkUrl, false);
        popupWindow.dismiss();
    }

    /** Context-menu item to open the clicked link in a new private tab. */
    private void openInNewPrivateTab(String linkUrl, PopupWindow popupWindow, View v) {
        tab.usageTracker.logNewPrivateTab(EntryPoint.CONTEXT_MENU);
        tab.getTabActions().onTabTitleChanged(linkUrl, true);
        popupWindow.dismiss();
    }

    private void enterPanModeFromMenu(PopupWindow popupWindow, View v) {
        tab.getWebView().startPanMode();
        popupWindow.dismiss();
    }

    private void enterDragModeFromMenu(PopupWindow popupWindow, View v) {
        tab.getWebView().startDragMode();
        popupWindow.dismiss();
    }

    /** Removes the auth dialog view; the removal listener then cancels the request. */
    private void cancelAuthPrompt(View dialogView, View v) {
        // Removing the view leaves authSubmitted false, so the removal listener marks PageLoading
        // busy and cancels the handler.
        setLoading(true);
        tab.getContentLayout().removeView(dialogView);
    }

    /** Stores the browsing state for the current URL in the tab database. */
    private void onBrowsingStateReceived(byte[] browsingState) {
        // The state arrives asynchronously, so the tab may have been disposed in the meantime; the
        // URL is read at callback time, not when the request was made.
        if (tab.getWebView() != null) {
            tab.tabInfoRepository.updateUrlAndBrowsingStateAsync(tab.getWebView().getUrl(),
                    browsingState, tab.getCreationTime());
        }
    }

    @Override
    public void onPageStarted(ViewBase view, String url) {
        tab.testRunner.pageStarted(tab.getContext(), url);
    }

    @Override
    public void onPageFinished(ViewBase view, String url) {
        tab.testRunner.pageFinished(tab.getContext(), url);
        tab.recordVisit(url, tab.getWebView().getTitle());
        tab.getWebView().refreshCursorVisibility();
        // The resource may not be registered or may already be idle; marking idle happens only on
        // a busy-to-idle transition.
        IdlingResource pageLoading = IdlingResourceManager.getResource("PageLoading");
        if (pageLoading != null && !pageLoading.isIdleNow()) {
            IdlingResourceManager.markIdle("PageLoading");
        }
    }

    /**
     * {@inheritDoc}  Updates the tab URL and title, notifies the listener and stores the
     * serialized browsing state.
     */
    @Override
    public void onUrlChanged(ViewBase view, String url) {
        tab.testRunner.urlChanged();
        url = UrlUtils.stripScheme(url);
        tab.updateUrl(url);

        // On the home screen the button keeps its home label instead of the page title.
        if (!tab.isOnHome()) {
            String title = UrlUtils.stripScheme(tab.getWebView().getTitle());
            tab.getTabButton().setText(title);
        }
        if (tab.getTabListener() != null) {
            tab.getTabListener().onUrlChanged(tab, url);
        }
        tab.getWebView().getSerializedBrowsingState(browsingState -> onBrowsingStateReceived(browsingState));
    }

    /**
     * {@inheritDoc}  Stores the SSL state and notifies the listener.
     */
    @Override
    public void onVisibleSSLStateChanged(int sslState) {
        tab.setSslState(sslState);
        if (tab.getTabListener() != null) {
            tab.getTabListener().onSslStateChanged(tab);
        }
    }

    @Override
    public void onCursorTypeChanged(int typeId) {
        // The WebView picks between the hand and arrow bitmaps from the type id.
        tab.getWebView().chooseCursorBitmap(tab.getHandCursor(), tab.getArrowCursor(), typeId);
    }

    /**
     * Shows a simple text notification that downloads are not supported.
     */
    @Override
    public void onDownloadCancelled(String url) {
        NotificationController.getInstance().show(tab.getWebView(), tab.getContext().getString(R.string.download_feature_not_supported));
    }

    /**
     * Shows the page context menu at the given point while the tab is resumed. Link entries
     * are shown only when a link URL is given.
     */
    @Override
    public void onHandleContextMenu(Point point, String linkUrl) {
        // resumed is set by resumeTab and cleared when the freeze timer finishes, so a
        // backgrounded tab shows no menu.
        if (!tab.isResumed()) {
            return;
        }
        tab.menuTracker.setEntryPoint(EntryPoint.CONTEXT_MENU);
        View menuContent = LayoutInflater.from(tab.getContext()).inflate(R.layout.page_menu, null);
        PopupUtils.dismissAll();
        PopupWindow popupWindow = PopupUtils.createElevatedPopup(menuContent);
        popupWindow.showAtLocation(tab.getWebView(), Gravity.NO_GRAVITY, point.x, point.y);
        // Link entries are only made visible when a non-empty link URL is given; an empty string
        // leaves them as the layout defines them.
        if (!linkUrl.isEmpty()) {
            View newTabItem = menuContent.findViewById(R.id.page_menu_new_tab);
            newTabItem.setVisibility(View.VISIBLE);
            newTabItem.setOnClickListener(v -> openInNewTab(linkUrl, popupWindow, v));
            View newPrivateTabItem = menuContent.findViewById(R.id.page_menu_new_private_tab);
            newPrivateTabItem.setVisibility(View.VISIBLE);
            newPrivateTabItem.setOnClickListener(v -> openInNewPrivateTab(linkUrl, popupWindow, v));
        }
        // Reuses the tab menu wiring, which hides favorite, zoom and security for URLs that are
        // not web URLs or known schemes.
        tab.bindPopupButtons(popupWindow,
                menuContent.findViewById(R.id.page_menu_toggle_favorite),
                menuContent.findViewById(R.id.page_menu_page_zoom),
                menuContent.findViewById(R.id.page_menu_page_security),
                menuContent.findViewById(R.id.page_menu_close_tab));
        ((Button) menuContent.findViewById(R.id.page_menu_pan_mode))
                .setOnClickListener(v -> enterPanModeFromMenu(popupWindow, v));
        ((Button) menuContent.findViewById(R.id.page_menu_drag_mode))
                .setOnClickListener(v -> enterDragModeFromMenu(popupWindow, v));
    }

    @Override
    public void onOverscroll(float xPixels, float yPixels) {
        tab.getWebView().onScroll(xPixels, yPixels);
    }

    /**
     * Shows the auth dialog.
     */
    @Override
    public void onReceivedHttpAuthRequest(ViewBase view, HttpAuthHandler handler, String host, String realm) {
        // The page is now waiting on the user, so loading is reported idle and the spinner is
        // stopped until credentials are submitted.
        IdlingResourceManager.markIdle("PageLoading");
        setLoading(false);
        View dialogView = LayoutInflater.from(tab.getContext()).inflate(R.layout.http_auth_popup, tab.getContentLayout(), false);
        tab.getDialogViews().add(dialogView);

        EditText usernameField = dialogView.findViewById(R.id.http_auth_input_username);
        EditText passwordField = dialogView.findViewById(R.id.http_auth_input_password);
        TextView title = dialogView.findViewById(R.id.http_auth_popup_message);
        title.setText(tab.getContext().getString(R.string.http_auth_popup_message, tab.getOrigin()));

        Button negativeButton = dialogView.findViewById(R.id.http_auth_popup_negative_button);
        negativeButton.setOnClickListener(v -> cancelAuthPrompt(dialogView, v));
        Button positiveButton = dialogView.findViewById(R.id.http_auth_popup_positive_button);
        positiveButton.setOnClickListener(v -> confirmAuthPrompt(handler, usernameField, passwordField, dialogView, v));

        if (tab.hasContentFocus()) {
            dialogView.restoreDefaultFocus();
        }
        tab.getContentLayout().addView(dialogView);
        // A ViewGroup holds a single hierarchy listener, so this replaces any listener registered
        // for an earlier dialog.
        tab.getContentLayout().setOnHierarchyChangeListener(new AuthDialogRemovalListener(this, dialogView, handler));
    }

    private void confirmAuthPrompt(HttpAuthHandler handler, EditText usernameField, EditText passwordField,
                                   View dialogView, View view) {
        // Loading resumes once credentials go out, so PageLoading is marked busy and the spinner
        // restarts.
        IdlingResourceManager.markBusy("PageLoading");
        setLoading(true);
        String usernameInput = usernameField.getText().toString();
        String passwordInput = passwordField.getText().toString();
        handler.proceed(usernameInput, passwordInput);
        // Must be set before removeView, since removal synchronously fires the listener that
        // checks it; otherwise the submitted request would also be cancelled.
        authSubmitted = true;
        tab.getContentLayout().removeView(dialogView);
    }

    /**
     * Certificate errors are always rejected.
     */
    @Override
    public void onReceivedSslError(ViewBase view, SslErrorHandler handler, SslError error) {
        handler.deny();
    }

    @Override
    public void onRendererProcessGone(ViewBase view) {
        // With importantProcess false, the important timer skips its step and the next resumeTab
        // reloads the page instead of re-marking the process important.
        tab.setImportantProcess(false);
    }

    /**
     * {@inheritDoc}  Updates the tab button label and persists it for history recording.
     */
    @Override
    public void onTitleSet(ViewBase view, String title) {
        if (!tab.isOnHome()) {
            tab.setTabTitle(title);
        }
        // Runs on the home screen too, using the stored scheme-less URL; recordPage skips private
        // tabs, empty, file and known-scheme URLs.
        tab.recordPage(tab.getUrl(), title);
    }

    /**
     * Sets the loading state: shows or hides the loading indicator and cursor, records the
     * visit when loading ends and notifies the listener.
     */
    private void setLoading(boolean loading) {
        // needsFocus doubles as the current loading state, so only transitions are processed;
        // repeated progress updates with the same state return here.
        if (loading == tab.isFocusPending()) {
            return;
        }

        tab.setNeedsFocus(loading);
        if (loading) {
            tab.testRunner.startSpinner(tab.getContext());
            tab.getWebView().showCursorDelayed(5000);
            tab.showLoadingIndicator();
            ActivityIndicatorDrawable animator = tab.getLoadingIndicator();
            animator.start();
            // Cleared so that a favicon arriving during this load can set it again; the
            // end-of-load branch depends on it.
            tab.setFaviconPending(false);
            if (tab.getWebView() != null) {
                tab.setImportantProcess(true);
            }
        } else {
            tab.testRunner.endSpinner(tab.getContext());
            tab.getWebView().hideCursorOverlay();
            // If no favicon arrived during the load, the default favicon is restored after 3000
            // ms; onReceivedIcon in TabChromeClient removes this pending task when an icon arrives
            // later.
            if (!tab.isFaviconPending()) {
                tab.getMainHandler().postDelayed(tab.getFaviconResetTask(), 3000);
            }
            tab.recordVisit(tab.getCurrentUrl(), tab.getWebView().getTitle());
        }

        if (tab.getTabListener() != null) {
            tab.testRunner.tabActive(tab.getContext());
            tab.getTabListener().onLoadingStateChanged(tab);
        }
    }

    @Override
    public void onBeforeUrlRequest(String requestUrl, ValueCallback callback, boolean isMainFrame) {
        // resolveRedirect returning null means no mapping, in which case the original request URL
        // is passed through unchanged.
        String url = tab.urlMapper.resolveRedirect(requestUrl);
        callback.onReceiveValue((url != null) ? url : requestUrl);
    }

    @Override
    public void onLoadProgressChanged(ViewBase view, float progress) {
        // Any progress below 1.0 counts as loading, e.g. 0.4 starts the spinner and 1.0 ends it.
        setLoading(progress < 1.0f);
    }
}
