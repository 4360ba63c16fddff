package com.norsavex.core.browser.ui.tab;

import app.analytics.AnalyticsManager;
import app.analytics.EntryPoint;
import app.analytics.EventTracker;

import app.cursor.VirtualCursorWebView;

import app.db.favorites.CacheEntry;
import app.db.favorites.HistoryController;
import app.db.favorites.HistoryManager;
import app.db.favorites.TabInfo;
import app.db.favorites.TabInfoRepository;

import app.help.HelpDocuments;

import app.idling.IdlingResourceManager;

import quarenex.test.TestRunner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.BrowserContextUtils;
import com.norsavex.core.browser.configuration.CloudParamsHelper;
import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.browser.util.PopupUtils;
import com.norsavex.core.browser.util.UrlUtils;
import com.norsavex.core.sdk.BrowserProcessGoneException;
import com.norsavex.core.sdk.ChromeClient;
import com.norsavex.core.sdk.CookieManager;
import com.norsavex.core.sdk.SslCertificate;
import com.norsavex.core.sdk.ViewClient;
import com.norsavex.core.shared.WebContext;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import unnamed.RoundedIconDrawable;

/**
 * A single browser tab that manages one {@link VirtualCursorWebView} inside its content layout,
 * the tab bar button with favicon and loading indicator, navigation between the home screen and
 * web pages, persistence of the tab through {@link TabInfoRepository} and history/favorites
 * integration.
 */
public class BrowserTab {
    /**
     * Log tag shared by this class's error messages.
     */
    private static final String SLOG_TAG = "quarenex_Tab";
    /** Millis after deactivation before the WebView is paused and frozen. */
    private static final int FREEZE_TIME_MS = 1000;

    /** Callback used by the tab to notify its host of content-level changes. */
    public interface TabListener {
        void onUrlChanged(BrowserTab tab, String url);
        void onLoadingStateChanged(BrowserTab tab);
        boolean onWindowRequested(WebContext parameters, boolean isPrivateMode);
        void onHomeShown(BrowserTab browserTab);
        void onWebShown(BrowserTab browserTab);
        void onTabClosed(BrowserTab tab);
        void onSslStateChanged(BrowserTab browserTab);
        void onNavigated();
        void onReturnHome();
        void onForwardNavigated();
    }

    public interface FavoriteListener {
        void onFavoriteChanged(boolean favorite);
    }

    /**
     * Parameters required to construct a new {@link BrowserTab}. Pass the populated instance
     * to {@link BrowserTab#BrowserTab(TabParams)}.
     */
    public static class TabParams {
        public Context context;
        public String url;
        public TabListener listener;
        public ViewGroup containerView;
        public Point screenSize;
        public com.norsavex.core.browser.TabListener tabActions;
        public Supplier webViewFactory;
        public boolean privateMode;
        public TabStateAttrs.Selectable privateModeProvider;
        public Bitmap arrowCursor;
        public Bitmap handCursor;
        public boolean startAtHome;
        public CacheEntry restoreState;
        public WebContext restoreContext;
        public boolean darkMode;
    }

    private Context context;
    /** Current URL of the tab, updated via {@link #updateUrl(java.lang.String)}. */
    private String url;
    private TabListener tabListener;
    /** The clickable button shown in the tab bar representing this tab; lazily constructed in {@link #getTabButton()}. */
    private TabButton tabButton;
    private VirtualCursorWebView webView;
    private FrameLayout contentLayout;
    private Point screenSize;
    private com.norsavex.core.browser.TabListener tabActions;
    private Bitmap favicon;
    /** Parent view group used when inflating the tab button in {@link #getTabButton()}. */
    private ViewGroup tabBarContainer;
    /**
     * While this is false the WebView is expected to exist. The constructor's startup branch and
     * showWebView both create it before clearing the flag, and canGoForward, getCurrentUrl,
     * exitFullscreen and getCertificateInfo rely on that. It starts false, so the constructor's
     * goHome does not return early.
     */
    private boolean onHomePage;
    /**
     * Also holds the last loading state set by TabViewClient.setLoading, which ignores calls that
     * would not change it.
     */
    private boolean needsFocus;
    /**
     * True from construction until activate for tabs not started at home. It selects the WebView
     * init overload and suppresses state saving.
     */
    private boolean startupTab;
    private boolean privateMode;
    private boolean fullscreen;
    private Supplier webViewFactory;
    /**
     * Reported only on web pages; getSslState returns 0 on the home screen whatever this holds.
     */
    private int sslState;
    /** Default zoom level computed from the screen height. */
    private double defaultPageZoom;
    private TabStateAttrs.Selectable privateModeProvider;
    private Bitmap arrowCursor;
    private Bitmap handCursor;
    private Handler mainHandler;
    /**
     * When non-null, the WebView is initialized with this context and resumes loading the
     * created window.
     */
    private WebContext restoreContext;
    private boolean darkMode;
    private List<FavoriteListener> favoriteListeners = new ArrayList<>();
    /** Dialogs currently overlaying the content layout; removed from the layout on navigation. */
    private List<View> dialogViews = new ArrayList<>();
    /** Whether the renderer process should be kept marked as important. */
    private boolean importantProcess = true;
    /**
     * Set by resumeTab and cleared when freezeTimer finishes; the page context menu is shown only
     * while this is true.
     */
    private boolean resumed;
    public CloudParamsHelper urlMapper;
    private CacheEntry savedState;
    public EventTracker usageTracker;
    /**
     * Runs only after a freeze, and only while importantProcess is true.
     */
    private CountDownTimer importantTimer;
    private CountDownTimer freezeTimer;
    public HistoryController historyController;
    /** LiveData handle for the favorites entry corresponding to {@link #url}, used for favorites detection. */
    private LiveData favoriteStatus;
    /** Set when the tab navigated home from a web page; cleared when the web page is shown again. */
    private boolean navigatingBack;
    /** True once a favicon has been received since the last page load started. */
    private boolean faviconPending = false;
    /**
     * Armed by toggleFavorite and consumed by favoriteListener on the next status change.
     */
    private boolean favoriteChanged;
    /** Creation timestamp identifying this tab's row in the tab database. */
    private long creationTime;
    /** Page-load tracking helper driven by the tab's view client. */
    public TestRunner testRunner;
    public AnalyticsManager menuTracker;
    /** Database handle for persisting tab metadata (title, URL, serialized browsing state, etc.). */
    public TabInfoRepository tabInfoRepository;
    private long parentId;
    /** Animated loading spinner drawn in the favicon slot of the tab button while navigation is in flight. */
    private ActivityIndicatorDrawable loadingIndicator;


    /** Shows a notification once the favorite status changes after a toggle by the user. */
    private final FavoriteListener favoriteListener = new FavoriteListener() {
        @Override
        public void onFavoriteChanged(boolean isFavorite) {
            // Only a user toggle arms this, so the first LiveData delivery after updateUrl and
            // plain URL changes show no notification.
            if (favoriteChanged) {
                int message = isFavorite ?
                        R.string.notification_message_added_to_favorites :
                        R.string.notification_message_removed_from_favorites;
                NotificationController.getInstance().show(webView, context.getString(message));
                // Cleared so that one toggle yields exactly one notification.
                favoriteChanged = false;
            }
        }
    };

    /**
     * Timer started when the tab is deactivated; on finish it pauses and freezes the WebView
     * and, if the process is marked important, starts {@link #importantTimer}.
     */
    {
        // The countdown and the interval are both FREEZE_TIME_MS, so onFinish runs 1 s after start
        // unless resumeTab cancels it.
        freezeTimer = new CountDownTimer(FREEZE_TIME_MS, FREEZE_TIME_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared even without a WebView, so a deactivated tab stops showing the context
                // menu.
                resumed = false;
                if (webView != null) {
                    try {
                        webView.pause();
                        webView.setFrozen(true);
                    } catch (BrowserProcessGoneException e) {
                        Log.e(SLOG_TAG, "Browser process terminated unexpectedly: " + e);
                    }
                    // importantTimer is assigned by the next initializer block; this callback only
                    // reads it after construction has finished.
                    if (importantProcess) {
                        importantTimer.start();
                    }
                }
            }
        };
    }
    /**
     * Timer started after a frozen tab's WebView was paused; after 20 seconds it clears the
     * important flag of the renderer process.
     */
    {
        // A 20 s countdown; onTick is empty, so the interval only sets how often it wakes.
        importantTimer = new CountDownTimer(20000, FREEZE_TIME_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Checked again because onRendererProcessGone may clear importantProcess during
                // the countdown.
                if (webView != null && importantProcess) {
                    webView.setProcessAsImportant(false);
                }
            }
        };
    }

    /**
     * Runnable posted to the main handler after loading settles; stops the spinner and restores
     * the default favicon in the tab button.
     */
    private final Runnable faviconResetTask = new Runnable() {
        @Override
        public void run() {
            // Posted 3 s after loading ends with no favicon; onReceivedIcon removes it if an icon
            // arrives first.
            loadingIndicator.stop();
            showFaviconResource(R.drawable.ic_default_favicon);
        }
    };
    /**
     * {@code ViewClient} for this tab's WebView; handles page-load lifecycle, URL changes,
     * cursor-type changes, context menu and authentication.
     */
    private final ViewClient viewClient = new TabViewClient(this);
    /**
     * {@code ChromeClient} for this tab's WebView; handles JS dialogs, new window
     * requests, fullscreen mode and favicons.
     */
    private final ChromeClient chromeClient = new TabChromeClient(this);

    /**
     * Forwards observed TabInfo changes from the favorites LiveData to all registered
     * {@link FavoriteListener}s. Activated via {@link #favoriteStatus} observer registration.
     */
    private final Observer favoriteObserver = new Observer() {
        @Override
        public void onChanged(Object tabInfo) {
            notifyFavoriteStatus((TabInfo) tabInfo);
        }

        private void notifyFavoriteStatus(TabInfo tabInfo) {
            // A null TabInfo means the URL has no history entry, which is reported as not
            // favorite.
            boolean isFavorite = tabInfo != null;
            favoriteListeners.forEach(listener -> notifyFavoriteListener(isFavorite, listener));
        }

        private static void notifyFavoriteListener(boolean isFavorite, FavoriteListener listener) {
            listener.onFavoriteChanged(isFavorite);
        }
    };

    /**
     * Constructs a new tab, obtaining the injected browser components, building the content
     * layout and registering the tab in the tab database. The tab either starts at the home
     * screen or creates its WebView as a startup tab from the provided {@link TabParams}.
     */
    public BrowserTab(TabParams params) {
        this.context = params.context;

        // Must come before setSavedState, initCreationTime and updateUrl below, which write
        // through tabInfoRepository.
        BaseApp.getAppComponent(context).injectTab(this);
        this.tabListener = params.listener;
        this.contentLayout = new TabContentLayout(context);
        this.screenSize = params.screenSize;
        this.tabActions = params.tabActions;
        this.tabBarContainer = params.containerView;
        this.privateMode = params.privateMode;
        this.webViewFactory = params.webViewFactory;
        this.sslState = 0;
        // Scales zoom to screen height with 720 px as 1.0, e.g. 1080 → 1.5 and 2160 → 3.0.
        this.defaultPageZoom = screenSize.y / 720.0f;
        this.privateModeProvider = params.privateModeProvider;
        this.arrowCursor = params.arrowCursor;
        this.handCursor = params.handCursor;
        this.restoreContext = params.restoreContext;
        this.darkMode = params.darkMode;
        // Bound to the main looper so faviconResetTask runs on the UI thread wherever it is posted
        // from.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loadingIndicator = ActivityIndicatorDrawable.createFavicon(context);

        // Must precede initCreationTime, which checks hasSavedState to choose between updating a
        // record and inserting one.
        setSavedState(params.restoreState);
        // creationTime keys every tabInfoRepository write, so it must be set before goHome or
        // setOnHomePage write below.
        initCreationTime();
        // Starts the favorite LiveData observation; favoriteStatus is non-null from here until
        // dispose.
        updateUrl(params.url);

        if (params.startAtHome) {
            // The WebView does not exist yet, so this only shows the home icon and title, persists
            // the flag and notifies the listener.
            goHome();
        } else {
            // Set before createWebView so the fresh-session init overload is used even when a
            // saved state or restore context exists.
            startupTab = true;
            createWebView();
            if (hasSavedState()) {
                if (savedState.getFavicon() != null) {
                    // BitmapFactory returns null when the bytes cannot be decoded.
                    showFavicon(decodeFavicon(savedState.getFavicon()));
                } else {
                    showFaviconResource(R.drawable.ic_default_favicon);
                }
                getTabButton().setText(savedState.getTitle());
            } else {
                getTabButton().setText(webView.getTitle());
            }
            setOnHomePage(false);
            // Stays invisible until the host activates the tab.
            this.contentLayout.setVisibility(View.INVISIBLE);
        }

        // The shared listener is registered once here and removed again in dispose.
        addFavoriteListener(favoriteListener);
    }

    public void onResume() {
        webView.endPanMode();
    }

    public void onPause() {
        webView.endDragMode();
    }

    /**
     * Activates a startup tab: without a restore context or saved browsing state the tab's
     * URL is loaded, otherwise a new WebView is created from them and shown.
     */
    public void activate() {
        // Cleared before showWebView calls createWebView, so the restore-context or saved-state
        // init overload is used this time.
        startupTab = false;
        // Plain URL loading only happens when there is neither a restore context nor a saved
        // thumbnail to initialize from.
        if ((restoreContext == null) && ((savedState == null) || (savedState.getSerializedWebContents() == null))) {
            loadUrl(url);
        } else {
            if (webView != null) {
                contentLayout.removeView(webView);
                try {
                    webView.dispose();
                } catch (BrowserProcessGoneException e) {
                    Log.e(SLOG_TAG, "Browser process terminated unexpectedly: " + e);
                }
            }
            webView = null; // force showWebView to create WebView
            showWebView();
        }
    }

    /**
     * Navigates the WebView to the given URL. When leaving the home page with history present,
     * the WebView is cleared before loading, its cursor recentered and modes exited.
     */
    public void loadUrl(String url) {
        updateUrl(url);
        // True only on the home screen when the WebView has history, so the old history is cleared
        // instead of extended.
        if (isNavigable()) {
            webView.clearAndLoadUrl(url);
            webView.recenterCursor();
            webView.exitModes();
            webView.setCursorBitmapForId(arrowCursor, 1000);
            showWebView();
        } else {
            showWebView();
            webView.loadUrl(url);
        }
        removeDialogViews();
        // Paired with markIdle in TabViewClient.onPageFinished.
        IdlingResourceManager.markBusy("PageLoading");
    }

    /** Deletes this tab's entry from the tab database. */
    public void flushState() {
        tabInfoRepository.deleteByCreatedTimeAsync(creationTime);
    }

    /**
     * Starts {@link #freezeTimer} and, unless this is a startup tab, persists the serialized
     * browsing state of the WebView to the tab database.
     */
    public void saveTabState() {
        // One second from now the WebView is paused and frozen unless resumeTab cancels this
        // timer.
        freezeTimer.start();
        // Startup tabs leave their stored record untouched.
        if (!startupTab) {
            if (webView != null) {
                webView.getSerializedBrowsingState(state -> storeBrowsingState(state));
            } else {
                // Without a WebView, any stored browsing state is cleared.
                tabInfoRepository.updateBrowsingStateAsync(null, creationTime);
            }
        }
    }

    public void reload() {
        // On the home screen there is no page to reload.
        if (onHomePage) {
            return;
        }
        removeDialogViews();
        webView.reload();
        IdlingResourceManager.markBusy("PageLoading");
    }

    /** Unregisters a favorite-change listener previously added via {@link #addFavoriteListener}. */
    public void removeFavoriteListener(FavoriteListener listener) {
        favoriteListeners.remove(listener);
    }

    /**
     * Registers a favorite-change listener to be notified when the favorite status of this
     * tab's current URL changes. A listener already registered is not added again.
     */
    public void addFavoriteListener(FavoriteListener listener) {
        // Duplicates are ignored, so a listener is notified once per change.
        if (favoriteListeners.contains(listener)) {
            return;
        }
        favoriteListeners.add(listener);
    }

    /**
     * Marks the tab as resumed, cancels the pending {@link #freezeTimer}, unfreezes and resumes
     * the WebView, and either marks its process as important again or reloads the page.
     */
    public void resumeTab() {
        resumed = true;
        // A resume within 1 s of deactivation cancels the pending freeze.
        freezeTimer.cancel();
        if (webView != null) {
            webView.setFrozen(false);
            webView.resume();
            // importantProcess goes false only through onRendererProcessGone, so a tab whose
            // renderer died reloads instead of regaining importance.
            if (importantProcess) {
                importantTimer.cancel();
                webView.setProcessAsImportant(true);
            } else {
                reload();
            }
        }
    }

    /**
     * Whether back navigation is possible: always from a web page, and from the home screen
     * if the WebView has history or the tab navigated home from a web page.
     */
    public boolean canGoBack() {
        boolean webViewCanGoBack = ((webView != null) && webView.canGoBack());
        // After navigateHome, navigatingBack makes back possible from home: goBack then returns to
        // the page.
        return (!onHomePage || webViewCanGoBack || navigatingBack);
    }

    /**
     * Whether forward navigation is possible: on a web page this follows the WebView, on the
     * home screen it is possible when a WebView exists and the tab did not navigate home.
     */
    public boolean canGoForward() {
        if (!onHomePage) {
            // Relies on a WebView existing whenever the tab is off the home page.
            return webView.canGoForward();
        } else {
            return ((webView != null) && !navigatingBack);
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    /** Asks the WebView to discard its content. */
    public void discard() {
        if (webView != null) {
            try {
                webView.discard();
            } catch (BrowserProcessGoneException e) {
                Log.e(SLOG_TAG, "Discard tab fail due to browser process already terminated.");
            }
        }
    }

    /**
     * Tears down the tab: clears the tab button reference, disposes the WebView, drops the
     * content layout, deregisters the shared favorite listener and stops the timers/LiveData
     * observers. After this call the tab instance must not be used.
     */
    public void dispose() {
        // The button is dropped first, then the WebView; a dead browser process is only logged.
        tabButton = null;
        if (webView != null) {
            try {
                webView.dispose();
            } catch (BrowserProcessGoneException e) {
                Log.e(SLOG_TAG, "Browser process terminated unexpectedly: " + e);
            }
            webView = null;
        }
        contentLayout = null;
        removeFavoriteListener(favoriteListener);
        if (favoriteStatus != null) {
            // The observer was added with observeForever, so it stays registered until removed
            // here.
            favoriteStatus.removeObserver(favoriteObserver);
            favoriteStatus = null;
        }
        // Cancels both timers so neither touches the disposed WebView.
        importantTimer.cancel();
        freezeTimer.cancel();
    }

    /**
     * Executes the given JavaScript in the current WebView page. No-op if on the home page
     * or if the WebView has not been created.
     */
    public void evaluateJavascript(String script, ValueCallback cb) {
        if (!onHomePage && webView != null) {
            webView.evaluateJavascript(script, cb);
        }
    }

    public void exitFullscreen() {
        if (!onHomePage) {
            webView.exitFullscreen();
        }
    }

    /**
     * Returns the cookie manager for the tab's WebView.
     *
     * @return The cookie manager for the tab, or null if the tab doesn't have WebView.
     */
    public CookieManager getCookieManager() {
        if (webView != null) {
            return webView.getCookieManager();
        }
        return null;
    }

    /** Stores the parent id and persists it for this tab. */
    public void setParentId(long id) {
        parentId = id;
        tabInfoRepository.updateLastVisitedTimeAsync(id, creationTime);
    }

    /** Forwards the zoom level to the WebView. No-op if the WebView is not yet created. */
    public void setPageZoom(double newZoom) {
        if (webView != null) {
            webView.setPageZoom(newZoom);
        }
    }

    public double getPageZoom() {
        // Before a WebView exists, the screen-derived default is reported.
        return (webView != null) ? webView.getPageZoom() : defaultPageZoom;
    }

    /**
     * Shows the tab-button popup menu with toggle favorite, page zoom, page security and
     * close tab entries.
     */
    public void showTabMenu() {
        View popupMenuContent =
                LayoutInflater.from(context).inflate(R.layout.tab_button_menu, null);
        // Closes any open popup so that only this menu is visible.
        PopupUtils.dismissAll();
        PopupWindow popupWindow = PopupUtils.createElevatedPopup(popupMenuContent);
        Resources resources = context.getResources();
        popupWindow.showAsDropDown(tabButton,
                resources.getDimensionPixelOffset(R.dimen.popup_menu_anchor_horizontal_offset),
                resources.getDimensionPixelOffset(R.dimen.popup_menu_anchor_vertical_offset));
        // Set before binding so that toggleFavorite logs the tab menu as its entry point.
        menuTracker.setEntryPoint(EntryPoint.TAB_MENU);
        bindPopupButtons(popupWindow,
                popupMenuContent.findViewById(R.id.tab_button_menu_toggle_favorite),
                popupMenuContent.findViewById(R.id.tab_button_menu_page_zoom),
                popupMenuContent.findViewById(R.id.tab_button_menu_page_security),
                popupMenuContent.findViewById(R.id.tab_button_menu_close_tab));
    }

    public int getSslState() {
        if (!onHomePage) {
            return sslState;
        }
        return 0;
    }

    /**
     * Aborts the current page load if on a web page. Safe to call when on the home page
     * or when the WebView has not been created yet.
     */
    public void stopLoading() {
        if (!onHomePage && webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Get SSL certificate info array
     * @return array of certificate info strings or "N/A" if not available
     */
    public String[] getCertificateInfo() {
        // Requires the WebView to exist.
        SslCertificate[] sslCerts = webView.getCertificateChain();
        // Slot 0 holds the subject CN and the issuer O joined by ", "; slot 1 holds the issuer CN.
        // Both are "N/A" when there is no chain.
        String[] sslInfo = new String[2];
        if ((sslCerts == null) || (sslCerts.length == 0)) {
            sslInfo[0] = "N/A";
            sslInfo[1] = "N/A";
        } else {
            sslInfo[0] = sslCerts[0].getIssuedTo().getCName() + ", " + sslCerts[0].getIssuedBy().getOName();
            sslInfo[1] = sslCerts[0].getIssuedBy().getCName();
        }
        return sslInfo;
    }

    /** @return true if the tab is currently showing a web page; false if it shows the home screen. */
    public boolean isOnWebPage() {
        return !onHomePage;
    }

    /**
     * @return The scheme and host of the current webView url. Returns empty string if the tab
     *         doesn't have WebView or MalformedURLException occurs.
     */
    public String getOrigin() {
        if (webView == null) {
            return "";
        }

        try {
            URL url = new URL(webView.getUrl());
            return url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * Lazily creates the tab-bar button the first time it is requested and binds the
     * private-mode providers.
     */
    public TabButton getTabButton() {
        if (tabButton == null) {
            // attachToRoot is false, so the button is not added to tabBarContainer here; the host
            // adds it.
            tabButton = (TabButton) LayoutInflater.from(context).inflate(R.layout.tab_button, tabBarContainer, false);
            tabButton.setCurrentTabPrivateModeProvider(privateModeProvider);
            // Lets the button compare its own private mode with the current tab's.
            tabButton.setSelfTabPrivateModeProvider(this::isPrivateTab);
        }
        return tabButton;
    }

    public ViewGroup getContentContainer() {
        return contentLayout;
    }

    /**
     * Adds/removes the current URL from the favorites: removes if already a favorite,
     * adds as a new entry if not. Also logs analytics events and arms {@link #favoriteChanged}
     * so the matching notification fires once the LiveData status updates.
     */
    public void toggleFavorite() {
        if (favoriteStatus == null) {
            return;
        }

        // LiveData returns null until the first lookup result arrives; that case is treated as not
        // favorite.
        TabInfo tabInfo = (TabInfo) favoriteStatus.getValue();
        if (tabInfo == null) {
            usageTracker.logAddToFavorites(menuTracker.getEntryPoint());
            // A startup tab takes its title and URL from the saved state.
            if (startupTab) {
                // A startup tab takes title and url from its saved state
                HistoryManager.getInstance(context).addEntry(savedState.getTitle(), savedState.getUrl());
            } else {
                HistoryManager.getInstance(context).addEntry(webView.getTitle(), getCurrentUrl());
            }
        } else {
            usageTracker.logRemoveFromFavorites(menuTracker.getEntryPoint());
            HistoryManager.getInstance(context).removeFavorite(tabInfo);
        }

        // Armed after the database request, so the notification appears when the LiveData reports
        // the new status.
        favoriteChanged = true;
    }

    public String getCurrentUrl() {
        if (!onHomePage) {
            return webView.getUrl();
        }
        return "";
    }

    /**
     * Maps an internal URL to the user-facing display URL. Returns a short code for built-in
     * pages (e.g. help, app-credits), empty string for discarded pages, a mapped redirect if
     * available, or the stripped URL.
     */
    public String getDisplayUrl(String url) {
        // Built-in pages are matched before the discarded check and URL mapping.
        if (onHomePage) {
            return "";
        }

        // Internal app pages
        if (HelpDocuments.isHelpPage(url)) {
            return "help/";
        }
        if (HelpDocuments.isCreditsPage(url)) {
            return "app-credits/";
        }
        // Discarded tabs
        if (isDiscarded()) {
            return "";
        }
        // Mapped site
        String redirectUrl = urlMapper.findRedirectTarget(url);
        if (redirectUrl != null) {
            return redirectUrl;
        }
        // Regular site
        return UrlUtils.stripScheme(url);
    }

    /**
     * Navigates back in history, or returns home if there is nothing to go back to, and
     * notifies the listener via {@link TabListener#onNavigated()}.
     */
    public void goBack() {
        // From home, back returns to the page kept in the WebView rather than stepping through
        // history.
        if (onHomePage) {
            showWebView();
        } else if (webView.canGoBack()) {
            removeDialogViews();
            webView.goBack();
            IdlingResourceManager.markBusy("PageLoading");
        } else {
            // With no history left, back falls through to the home screen.
            goHome();
        }
        tabListener.onNavigated();
    }

    public void refreshFavicon() {
        if (onHomePage) {
            showHomePage();
        } else if (faviconPending) {
            showFavicon(favicon);
        }
    }

    public void goForward() {
        if (onHomePage) {
            // From home, forward shows the page kept in the WebView.
            showWebView();
        } else {
            removeDialogViews();
            webView.goForward();
            IdlingResourceManager.markBusy("PageLoading");
        }
        tabListener.onForwardNavigated();
    }

    /** Returns the tab to the home screen and notifies the listener. */
    public void navigateHome() {
        if (onHomePage) {
            return;
        }

        // Set before goHome so that on the home screen canGoBack is true and canGoForward is
        // false.
        navigatingBack = true;
        goHome();
        tabListener.onReturnHome();
    }

    /**
     * Creates a fresh {@link VirtualCursorWebView} from {@link #webViewFactory} and initializes
     * it via the appropriate overload of {@link VirtualCursorWebView#init}:
     * <ul>
     *   <li>startup tab: fresh session sized to the screen</li>
     *   <li>restore context provided: attach to that context</li>
     *   <li>saved state: initialize from it</li>
     *   <li>otherwise: fresh session</li>
     * </ul>
     * Then wires the {@link TabChromeClient}/{@link TabViewClient}, configures cursor bitmaps,
     * dark mode and default zoom, enables focus tracking, and adds the view to {@link #contentLayout}.
     */
    public void createWebView() {
        webView = (VirtualCursorWebView) webViewFactory.get();
        // Private and regular tabs use different process names.
        String processName = privateMode ? "android_vewd_browser_private" : "android_vewd_browser";
        // The startup check comes first, so a startup tab ignores both the restore context and the
        // saved state.
        if (startupTab) {
            webView.init(screenSize.x, screenSize.y, privateMode, processName);
        } else if (restoreContext != null) {
            webView.init(screenSize.x, screenSize.y, restoreContext);
        } else if (hasSavedState()) {
            webView.init(screenSize.x, screenSize.y, savedState.getSerializedWebContents(), processName);
        } else {
            webView.init(screenSize.x, screenSize.y, privateMode, processName);
        }

        webView.setPref("avb_view_transform_fix", "true");
        webView.setPref("dark_mode_enabled", darkMode ? "true" : "false");
        // Loading of a created window stays held until the clients below are attached.
        webView.setShouldResumeRequestsForCreatedWindow(false);
        webView.setDefaultPageZoom(defaultPageZoom);

        // The flag set below makes this check fail for every later tab, so session cookies are
        // removed only once.
        if (!privateMode && !BrowserContextUtils.isPrivateMode()) {
            // Delete session cookies on the first non-private tab
            webView.getCookieManager().removeSessionCookies(null);
            BrowserContextUtils.setPrivateMode(true);
        }

        webView.setChromeClient(chromeClient);
        webView.setViewClient(viewClient);
        if (restoreContext != null) {
            // Resumed only after the chrome and view clients are set, so the resumed load reports
            // to them.
            webView.resumeLoadingCreatedWindow();
        }

        webView.setCursorBitmapForId(arrowCursor, 1000);
        // Half the arrow cursor's width, e.g. 32 px → 16 px.
        webView.setCursorInversionMargin(arrowCursor.getWidth() / 2);
        webView.setId(R.id.browser_view);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setFocusTrackingEnabled(true);
        // The view fills contentLayout.
        contentLayout.addView(webView);
    }

    public boolean isStartupTab() {
        return this.startupTab;
    }

    public boolean isOnHome() {
        return onHomePage;
    }

    /** @return true if focus is currently within this tab's content layout. */
    public boolean hasContentFocus() {
        return contentLayout.hasFocus();
    }

    /**
     * Evaluates if the current tab content is marked as favorite
     *
     * @return True if the current tab is a favorite
     */
    public boolean isFavorite() {
        if (onHomePage) {
            return false;
        }
        // The LiveData holds null or a TabInfo; only a TabInfo counts as favorite.
        return (favoriteStatus != null) && (favoriteStatus.getValue() != null); // null or TabInfo object
    }

    public boolean isFocusPending() {
        return needsFocus;
    }

    /** @return false if the WebView has not been created, otherwise the WebView's cursor state. */
    public boolean isDiscarded() {
        if (webView == null) {
            return false;
        } else {
            return webView.isCursorEnabled();
        }
    }

    public boolean isSuspended() {
        if (webView == null) {
            return false;
        } else {
            return webView.isDragMode();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isRestoring() {
        if (webView == null) {
            return false;
        } else {
            return webView.isPanMode();
        }
    }

    public boolean isPrivateTab() {
        return privateMode;
    }

    /** Commits the title to both the tab button label and the persisted tab record. */
    void setTabTitle(String title) {
        getTabButton().setText(title);
        tabInfoRepository.updateTitleAsync(title, creationTime);
    }

    /**
     * Whether {@link #loadUrl} should clear the existing WebView when leaving the home page:
     * only on the home page, and only if there is history to go forward or back to.
     */
    private boolean isNavigable() {
        // Equivalent to onHomePage && (canGoForward() || canGoBack()).
        return onHomePage && (canGoForward() || (canGoBack() && !canGoForward()));
    }

    private void showFaviconResource(int resId) {
        Drawable favicon = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        favicon.setTintList(ResourcesCompat.getColorStateList(context.getResources(), R.color.tab_button_icon, context.getTheme()));
        setTabIcon(favicon);
        // Resource icons are not stored, so the persisted favicon blob is cleared.
        tabInfoRepository.updateFaviconAsync(null, creationTime);
    }

    private void showFavicon(Bitmap bitmap) {
        Drawable defImage = getTabButton().getCompoundDrawablesRelative()[0];
        Rect bounds = defImage.getBounds();
        float scale = .18181819f; // Fraction of the icon width passed to the drawable
        // The width of the current icon bounds is scaled, e.g. 44 px → 8.0.
        setTabIcon(new RoundedIconDrawable(bitmap, scale * bounds.width()));
        byte[] blob = encodeFavicon(bitmap);
        tabInfoRepository.updateFaviconAsync(blob, creationTime);
    }

    private void setTabIcon(Drawable icon) {
        TextView button = getTabButton();
        Drawable defImage = button.getCompoundDrawablesRelative()[0];
        // The new icon takes the bounds of the current start drawable, so the button layout keeps
        // its size.
        icon.setBounds(defImage.getBounds());
        button.setCompoundDrawablesRelative(icon, null, null, null);
    }

    /**
     * Shows the loading indicator in the tab button's favicon slot and clears the persisted
     * favicon blob.
     */
    void showLoadingIndicator() {
        setTabIcon(loadingIndicator);
        // A spinner has no favicon to store, so the blob is cleared.
        tabInfoRepository.updateFaviconAsync(null, creationTime);
    }

    private void showHomePage() {
        showFaviconResource(R.drawable.ic_home);
        setTabTitle(context.getString(R.string.label_home_screen));
    }

    private byte[] encodeFavicon(Bitmap favicon) {
        byte[] blob = null;
        if (favicon != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless; the quality argument is ignored for this format.
            favicon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            blob = stream.toByteArray();
        }
        return blob;
    }

    private void setSavedState(CacheEntry cacheEntry) {
        savedState = cacheEntry;
    }

    private Bitmap decodeFavicon(byte[] blob) {
        return BitmapFactory.decodeByteArray(blob, 0, blob.length);
    }

    private boolean hasSavedState() {
        return savedState != null;
    }

    /**
     * Stores the tab's URL and observes the favorite status of the new URL.
     */
    void updateUrl(String url) {
        this.url = url;
        // Detached from the old URL's LiveData so it no longer drives favorite listeners.
        if (favoriteStatus != null) {
            favoriteStatus.removeObserver(favoriteObserver);
        }
        favoriteStatus = HistoryManager.getInstance(context).getFavoriteByUrl(this.url);
        // Not bound to any lifecycle; dispose or the next updateUrl must remove it.
        favoriteStatus.observeForever(favoriteObserver);
    }

    private void storeBrowsingState(byte[] state) {
        tabInfoRepository.updateBrowsingStateAsync(state, creationTime);
    }

    /**
     * Switches the tab to the home screen: removes dialogs, resets and freezes the WebView,
     * shows the home icon and label and notifies the listener.
     */
    private void goHome() {
        // Repeated calls while on home do nothing.
        if (onHomePage) {
            return;
        }

        if (webView != null) {
            removeDialogViews();
            webView.recenterCursor();
            webView.exitModes();
            webView.resetAutoHide();
            // Loading is stopped before the WebView is paused and frozen, so a frozen WebView
            // never keeps loading.
            webView.stopLoading();
            webView.pause();
            webView.setFrozen(true);
        }

        showHomePage();

        setOnHomePage(true);
        if (tabListener != null) {
            // A null URL tells the listener that the home screen is showing.
            tabListener.onUrlChanged(this, null);
            tabListener.onHomeShown(this);
        }
    }

    /**
     * Shows the web page: creates the WebView if needed, unfreezes and resumes it and
     * notifies the listener.
     */
    private void showWebView() {
        // Already showing the page, so there is nothing to do.
        if (!onHomePage && webView != null) {
            return;
        }

        if (webView == null) {
            createWebView();
        }
        webView.setFrozen(false);
        webView.resume();
        if (onHomePage) {
            // Only when leaving home, to replace the home label with the page title.
            setTabTitle(webView.getTitle());
        }

        setOnHomePage(false);
        // Leaving home clears the back-from-home state, so canGoBack and canGoForward follow the
        // WebView again.
        navigatingBack = false;
        if (tabListener != null) {
            tabListener.onUrlChanged(this, webView.getUrl());
            tabListener.onWebShown(this);
        }
    }

    private void removeDialogViews() {
        for (View dialog : dialogViews) {
            contentLayout.removeView(dialog);
        }
    }

    /** Sets the home-page flag and persists it to the tab database. */
    private void setOnHomePage(boolean onHomePage) {
        this.onHomePage = onHomePage;
        // Every change is persisted, keyed by creationTime.
        tabInfoRepository.updateIsBhsAsync(onHomePage, creationTime);
    }

    /**
     * Sets the creation time of the tab. With a saved state, its stored timestamp is replaced
     * by the new one; otherwise a new record is created for the tab.
     */
    private void initCreationTime() {
        creationTime = System.currentTimeMillis();
        if (hasSavedState()) {
            // Rekeys the restored record from its stored timestamp to the new creationTime.
            tabInfoRepository.updateCreatedTimeAsync(creationTime, savedState.getCreatedTime());
        } else {
            tabInfoRepository.insertTabAsync(creationTime, privateMode);
        }
    }

    /**
     * Wires the popup menu buttons: close tab always, and toggle favorite, page zoom and page
     * security only for web URLs, known schemes or startup tabs; otherwise those are hidden.
     */
    void bindPopupButtons(PopupWindow popupWindow, Button btnFavorite, Button btnZoom, Button btnSecurity,
                          Button btnClose) {
        btnClose.setOnClickListener(v -> closeTabFromMenu(popupWindow, v));
        // On the home screen getCurrentUrl is "", which matches neither test, so the three buttons
        // are hidden unless this is a startup tab.
        if (!Patterns.WEB_URL.matcher(getCurrentUrl()).matches() &&
                !UrlUtils.isKnownScheme(getCurrentUrl()) &&
                !startupTab) {
            btnFavorite.setVisibility(View.GONE);
            btnZoom.setVisibility(View.GONE);
            btnSecurity.setVisibility(View.GONE);
            return;
        }

        setFavoriteButtonText(btnFavorite, isFavorite());
        // Each popup gets its own listener, so the label updates while the menu is open.
        FavoriteListener favoriteListener = isFavorite -> setFavoriteButtonText(btnFavorite, isFavorite);
        addFavoriteListener(favoriteListener);
        // Removed on dismiss so closed popups stop receiving updates; this replaces any earlier
        // dismiss listener.
        popupWindow.setOnDismissListener(() -> removeFavoriteListener(favoriteListener));
        btnFavorite.setOnClickListener(v -> toggleFavoriteFromMenu(popupWindow, v));

        btnSecurity.setOnClickListener(v -> showSecurityFromMenu(popupWindow, v));
        btnZoom.setOnClickListener(v -> showZoomFromMenu(popupWindow, v));
    }

    /** Sets the favorite button label according to the favorite status. */
    private static void setFavoriteButtonText(Button button, boolean isFavorite) {
        button.setText(isFavorite ? R.string.main_menu_remove_from_favorites : R.string.main_menu_add_to_favorites);
    }

    private void showSecurityFromMenu(PopupWindow popupWindow, View v) {
        tabActions.onTabSelected(this);
        popupWindow.dismiss();
    }

    private void showZoomFromMenu(PopupWindow popupWindow, View v) {
        tabActions.onTabClosed(this);
        popupWindow.dismiss();
    }

    private void toggleFavoriteFromMenu(PopupWindow popupWindow, View v) {
        toggleFavorite();
        popupWindow.dismiss();
    }

    private void closeTabFromMenu(PopupWindow popupWindow, View v) {
        tabActions.onTabOpened(this);
        popupWindow.dismiss();
    }

    /**
     * Updates the title of a history entry for non-private tabs, skipping empty, file and
     * known-scheme URLs.
     */
    void recordPage(String url, String pageTitle) {
        // Private tabs, empty URLs, file URLs and known schemes never reach history.
        if (!privateMode && !TextUtils.isEmpty(url) && !UrlUtils.isFileUrl(url) && !UrlUtils.isKnownScheme(url)) {
            historyController.updateTitle(url, pageTitle);
        }
    }

    /**
     * Records a history visit for non-private tabs, skipping empty, file and known-scheme URLs.
     */
    void recordVisit(String url, String pageTitle) {
        if (!privateMode && !TextUtils.isEmpty(url) && !UrlUtils.isFileUrl(url) && !UrlUtils.isKnownScheme(url)) {
            historyController.addVisit(url, pageTitle, System.currentTimeMillis());
        }
    }

    // Accessors used by the tab's view and chrome clients.

    Context getContext() {
        return context;
    }

    FrameLayout getContentLayout() {
        return contentLayout;
    }

    List<View> getDialogViews() {
        return dialogViews;
    }

    TabListener getTabListener() {
        return tabListener;
    }

    com.norsavex.core.browser.TabListener getTabActions() {
        return tabActions;
    }

    VirtualCursorWebView getWebView() {
        return webView;
    }

    long getCreationTime() {
        return creationTime;
    }

    public String getUrl() {
        return url;
    }

    Bitmap getArrowCursor() {
        return arrowCursor;
    }

    Bitmap getHandCursor() {
        return handCursor;
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    ActivityIndicatorDrawable getLoadingIndicator() {
        return loadingIndicator;
    }

    Runnable getFaviconResetTask() {
        return faviconResetTask;
    }

    boolean isResumed() {
        return resumed;
    }

    boolean isFaviconPending() {
        return faviconPending;
    }

    void setFavicon(Bitmap favicon) {
        this.favicon = favicon;
    }

    void setFaviconPending(boolean faviconPending) {
        this.faviconPending = faviconPending;
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    void setNeedsFocus(boolean needsFocus) {
        this.needsFocus = needsFocus;
    }

    void setImportantProcess(boolean importantProcess) {
        this.importantProcess = importantProcess;
    }

    void setSslState(int sslState) {
        this.sslState = sslState;
    }

    /**
     * The {@link ViewGroup} hosting the tab's WebView. When focus is requested on a web page,
     * the first attached dialog gets its default focus restored; otherwise the WebView
     * requests focus.
     */
    private class TabContentLayout extends FrameLayout {
        public TabContentLayout(Context context) {
            super(context);
            setId(R.id.tab_content);
            setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        protected boolean onRequestFocusInDescendants(int direction,
                                                      Rect previouslyFocusedRect) {
            // Returning false on home, or before a WebView exists, lets focus move elsewhere.
            if (onHomePage || (webView == null)) {
                return false;
            }
            // The first attached dialog takes focus ahead of the WebView.
            for (View view : dialogViews) {
                if (view.isAttachedToWindow()) {
                    return view.restoreDefaultFocus();
                }
            }
            return webView.requestFocus();
        }
    }
}
