/*
 * Hosts one browser view that is built only after the engine finishes initializing in the
 * background. onViewCreated starts initialization, the callback calls createBrowserView, and that
 * method loads a queued intent or the home page. Intents arrive through the view model's intent
 * events and handleIntent, and any URL that comes before the view can take it waits in the pending
 * slot. onPause and onResume freeze, pause and resume the view and change its process importance.
 * The processImportant flag is cleared when the renderer process goes away, and onResume then
 * reloads the page instead.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.analytics.AnalyticsManager;
import app.analytics.ExitPoint;

import app.idling.IdlingResourceManager;

import app.cursor.DpadSupportView;

import app.viewmodel.BrowserViewModel;
import app.viewmodel.ViewModelFactory;

import quarenex.client.FocusCenteringClient;
import quarenex.client.SimpleViewClient;

import quarenex.test.TestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.norsavex.core.browser.util.SystemUtils;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.BrowserProcessGoneException;
import com.norsavex.core.sdk.ChromeClient;
import com.norsavex.core.sdk.Engine;
import com.norsavex.core.sdk.PermissionRequest;
import com.norsavex.core.sdk.SslErrorHandler;
import com.norsavex.core.sdk.ViewBase;
import com.norsavex.core.sdk.ViewClient;

import unnamed.DeviceSettings;

public class BrowserFragment extends Fragment {

    /**
     * Intent extra keys read by handleIntent and loadIntentUrl: SENDING_URL carries a URL string,
     * and IS_DPAD_NAV carries a boolean that defaults to false when absent.
     */
    static final String SENDING_URL = "sending_url";
    static final String IS_DPAD_NAV = "is_dpad_nav";
    private static final String TAG = "quarenex_TeddyFragment";
    /**
     * Appended to a requested URL when the intent's IS_DPAD_NAV flag is true. It is plain string
     * concatenation, so it lands after any fragment the URL already has.
     */
    private static final String DPAD_SEARCH_BAR_FRAGMENT = "#:~:text=navigation-,dpad,-BCCKLSVW";
    /**
     * BrowserFragmentMembersInjector assigns these public fields, and onAttach runs injection, so
     * they are null before that call.
     */
    public Engine engine;
    public Context context;
    public EventTracker eventTracker;
    public ViewModelFactory viewModelFactory;
    public DeviceSettings deviceSettings;

    public TestRunner testRunner;
    public AnalyticsManager analyticsManager;

    /**
     * Decoded in onViewCreated before engine initialization starts, because createBrowserView and
     * onCursorTypeChanged read them.
     */
    private Bitmap arrowCursor, handCursor;

    /**
     * Null until the engine reports success and createBrowserView runs, which is why lifecycle
     * methods and handleIntent check it first.
     */
    private DpadSupportView browserView;
    private FrameLayout browserContainer;

    private BrowserViewModel viewModel;

    /**
     * A one-slot queue for an intent that arrived before the view could load it. A later intent
     * replaces an earlier one, and loadPendingOrHome replays the intent and clears the slot.
     */
    private Intent pendingIntent;
    private boolean hasPendingIntent;
    /**
     * Becomes false once the renderer process is gone, so onResume reloads instead of raising
     * importance. setLoading sets it back to true when a new load starts on an existing view.
     */
    private boolean processImportant = true;
    /**
     * Holds the last loading state passed to setLoading, so the spinner
     * starts and ends once per transition.
     */
    private boolean loading;

    /**
     * Entering fullscreen turns cursor auto-hide on and leaving turns it off. Every permission
     * request is denied, and the user sees a notice that the microphone is unavailable.
     */
    private final ChromeClient chromeClient = new FocusCenteringClient() {
        @Override
        public void enterFullscreenMode(ViewBase view) {
            browserView.setVirtualCursorAutoHide(true);
        }

        @Override
        public void exitFullscreenMode(ViewBase view) {
            browserView.setVirtualCursorAutoHide(false);
        }

        @Override
        public void onPermissionRequest(ViewBase view, PermissionRequest request) {
            request.deny();

            NotificationController.getInstance().show(browserView, context.getString(R.string.microphone_unavailable));
        }
    };
    /**
     * Passes page lifecycle events to testRunner and keeps the virtual cursor in step with page
     * loads, scrolling and cursor type.
     */
    private final ViewClient viewClient = new SimpleViewClient() {
        @Override
        public void onPageStarted(ViewBase view, String url) {
            testRunner.pageStarted(context, url);
        }

        @Override
        public void onPageFinished(ViewBase view, String url) {
            testRunner.pageFinished(context, url);
            browserView.refreshCursorVisibility();
        }

        @Override
        public void onUrlChanged(ViewBase view, String url) {
            testRunner.urlChanged();
        }

        @Override
        public void onOverscroll(float dx, float dy) {
            browserView.onScroll(dx, dy);
        }

        @Override
        public void onReceivedSslError(ViewBase view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, because the handler is never told to
            // proceed.
            handler.deny();
        }

        // Context menu requests are ignored.
        @Override
        public void onHandleContextMenu(Point position, String url) {

        }

        @Override
        public void onDownloadCancelled(String url) {
            NotificationController.getInstance().show(browserView,
                    context.getString(R.string.download_feature_not_supported));
        }

        @Override
        public void onLoadProgressChanged(ViewBase view, float progress) {
            // Progress below 1.0 counts as loading: 0.4 starts the spinner and 1.0 ends it.
            // setLoading ignores repeats such as 0.4 followed by 0.6.
            setLoading(progress < 1.0);
        }

        @Override
        public void onRendererProcessGone(ViewBase view) {
            // Recorded so that the next onResume reloads the page instead of resuming a dead
            // renderer.
            processImportant = false;
        }

        @Override
        public void onCursorTypeChanged(int cursorType) {
            browserView.chooseCursorBitmap(handCursor, arrowCursor, cursorType);
        }
    };
    /**
     * engine.initialize reports back here. On success the view is built; on failure the error is
     * only logged.
     */
    private final Browser.InitializationCallback initializationCallback =
        new Browser.InitializationCallback() {
            @Override
            public void onInitialized() {
                initializeBrowser();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Engine initialization failed: " + e);
                // Marking idle on failure as well releases anything waiting on the
                // BrowserInitialization resource, and no browser view is created in this case.
                IdlingResourceManager.markIdle("BrowserInitialization");
            }
        };

    public BrowserFragment() {
        super(R.layout.teddy_fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must happen before onCreateView reads viewModelFactory and before
        // onViewCreated uses engine and deviceSettings.
        BaseApp.getAppComponent(context).injectBrowserFragment(this);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        // The view model is scoped to the activity, so it is shared with the activity's other
        // users. Intents are observed with the view's lifecycle, so no callbacks arrive after the
        // view is destroyed.
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(BrowserViewModel.class);
        viewModel.getIntentEvents().observe(getViewLifecycleOwner(), intent -> handleIntent((Intent) intent));

        // Returning super inflates the layout passed to the constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose runs only if initialization succeeded.
        if (engine.isInitialized()) {
            engine.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        browserContainer = view.findViewById(R.id.teddy_content_anchor);

        arrowCursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_arrow);
        handCursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_hand);

        deviceSettings.setDpadNavigationStatus(DeviceSettings.DpadNavigationMode.AUTO_ENABLED);

        // The resource is marked busy before initialize starts, so the markIdle in
        // initializeBrowser or onError always follows it.
        IdlingResourceManager.markBusy("BrowserInitialization");
        engine.initialize(context, initializationCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view exists only after asynchronous initialization, so a resume that comes earlier
        // does nothing.
        if (browserView != null) {
            browserView.setFrozen(false);
            browserView.resume();

            if (processImportant) {
                browserView.setProcessAsImportant(true);
            } else {
                browserView.reload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (browserView != null) {
            browserView.recenterCursor();
            browserView.exitModes();
            browserView.resetAutoHide();
            // The cursor and modes are reset and loading is stopped before pausing, so the paused
            // view has no load in progress.
            browserView.stopLoading();

            // If pause throws because the browser process is gone, setFrozen(true) is skipped and
            // the error is only logged.
            try {
                browserView.pause();
                browserView.setFrozen(true);
            } catch (BrowserProcessGoneException browserException) {
                Log.e(TAG, "Browser process terminated unexpectedly: " + browserException);
            }

            // Importance is lowered only while the process still counts as important. After a
            // renderer loss it is left unchanged.
            if (processImportant) {
                browserView.setProcessAsImportant(false);
            }
        }
    }

    /**
     * Handles only key-down BACK and ESCAPE events. It returns false on key-up, for other keys,
     * when there is no view, or while the virtual cursor is enabled, leaving the event to the
     * caller. Otherwise it goes back in history, or exits the app when there is none, and returns
     * true.
     */
    public boolean handleBackKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (browserView == null) return false;
                if (browserView.isCursorEnabled()) return false;
                if (browserView.canGoBack()) {
                    browserView.goBack();
                } else {
                    eventTracker.logBrowserExit(ExitPoint.BACK_KEY);
                    SystemUtils.exitApp(getActivity(), eventTracker, analyticsManager);
                }
                return true;
        }

        return false;
    }

    /**
     * Builds the browser view once the engine is ready. Without an attached activity it returns at
     * once and leaves any pending intent queued.
     */
    private void createBrowserView() {
        Activity activity = getActivity();

        if (null == activity) return;

        browserView = new DpadSupportView(activity);

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        browserView.init(screenSize.x, screenSize.y, false, "android_vewd_browser");
        browserView.setPref("avb_view_transform_fix", "true");
        // Zoom scales with screen height against a 720-pixel base: a 1080-pixel-tall screen gives
        // 1.5, and a 720-pixel one gives 1.0.
        browserView.setDefaultPageZoom(screenSize.y / 720.0f);

        // Session cookies are cleared only the first time private mode is switched on. The flag
        // then stays set, so later view creations skip this step.
        if (!BrowserContextUtils.isPrivateMode()) {
            browserView.getCookieManager().removeSessionCookies(null);
            BrowserContextUtils.setPrivateMode(true);
        }

        browserView.setChromeClient(chromeClient);
        browserView.setViewClient(viewClient);
        browserView.setCursorBitmapForId(arrowCursor, 1000);
        // The margin is half the arrow bitmap's width, for example 16 for a 32-pixel-wide arrow.
        browserView.setCursorInversionMargin(arrowCursor.getWidth() / 2);
        browserView.setId(R.id.browser_view);
        browserView.setLayoutParams(
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        );
        browserView.setFocusTrackingEnabled(true);
        // Focus is requested before a pending intent is replayed, because loadIntentUrl loads only
        // into a focused view.
        browserView.requestFocus();
        browserContainer.addView(browserView);

        loadPendingOrHome();
    }

    /**
     * Replays a queued intent through handleIntent, or loads the home page when none is queued,
     * then clears the pending slot in both cases.
     */
    private void loadPendingOrHome() {
        if (hasPendingIntent) {
            handleIntent(pendingIntent);
        } else {
            browserView.loadUrl("https://www.home-portal.example/");
        }

        hasPendingIntent = false;
        pendingIntent = null;
    }

    private void initializeBrowser() {
        IdlingResourceManager.markIdle("BrowserInitialization");

        createBrowserView();
    }

    /**
     * A false-to-true change starts the spinner and the delayed cursor, a true-to-false change
     * ends them, and an unchanged state does nothing.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading == loading) return;

        loading = isLoading;
        if (isLoading) {
            testRunner.startSpinner(context);
            browserView.showCursorDelayed(5000);

            // If the page has begun loading, _then_ we consider this process important.
            if (browserView != null) processImportant = true;
        } else {
            testRunner.endSpinner(context);
            browserView.hideCursorOverlay();
        }
    }

    /**
     * Handles three sources in order: the SENDING_URL extra, testRunner.dispatchIntent, and then
     * the intent's data URI via loadIntentUrl. A null intent is ignored. A SENDING_URL intent that
     * arrives before the view exists is queued and returns early, skipping the other two steps
     * until it is replayed.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) return;

        if (intent.hasExtra(SENDING_URL)) {
            if (browserView == null) {
                hasPendingIntent = true;
                pendingIntent = intent;
                return;
            }
            String url = intent.getStringExtra(SENDING_URL);
            boolean isDpadNav = intent.getBooleanExtra(IS_DPAD_NAV, false);

            if (url != null) {
                browserView.loadUrl(isDpadNav ? (url + DPAD_SEARCH_BAR_FRAGMENT) : url);
                browserView.refreshCursorVisibility();
            }
        }

        // The callback loads whatever URL the test runner passes in and returns the current view.
        testRunner.dispatchIntent(
            intent,
            url -> {
                browserView.loadUrl((String) url);
                return this.browserView;
            }
        );

        loadIntentUrl(intent);
    }

    /**
     * Loads the intent's data URI into the view. The intent is queued instead when the engine is
     * not initialized, the view is missing or the view lacks focus. An intent with no data URI is
     * ignored.
     */
    private void loadIntentUrl(Intent intent) {
        String url = intent.getDataString();
        boolean isDpadNav = intent.getBooleanExtra(IS_DPAD_NAV, false);

        if (url == null) return;

        if (!engine.isInitialized() || browserView == null
                || !browserView.isFocused()) {
            hasPendingIntent = true;
            pendingIntent = intent;
        } else {
            browserView.loadUrl(isDpadNav ? (url + DPAD_SEARCH_BAR_FRAGMENT) : url);
            browserView.refreshCursorVisibility();
        }
    }
}
