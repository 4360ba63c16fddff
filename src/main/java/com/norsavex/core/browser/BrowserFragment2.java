/*
 * Runs a tabbed browser screen. It has a top ribbon with the address bar, navigation buttons and a
 * tab row; a content area that shows either the home-screen shelves or the current tab's page; and
 * a right-hand drawer that stacks menu fragments for the main menu, settings, zoom, about and
 * experimental options. Startup runs in a set order: onAttach injects the public dependencies,
 * onViewCreated binds views and starts engine initialization, and onBrowserInitialized (reached
 * through the initialization callback) enables the controls, creates the remote configurations and
 * opens the first tabs; saved tabs are reopened later, once the params configuration arrives.
 * tabStack holds the open tabs and currentTab is the one on screen, and nearly every listener,
 * menu action and key handler works on that pair. Drawer menus are child fragments on a back
 * stack, and the focus is remembered per fragment so that going back restores it.
 */
package com.norsavex.core.browser;

import app.analytics.AnalyticsManager;
import app.analytics.EntryPoint;
import app.analytics.EventTracker;
import app.analytics.ExitPoint;
import app.analytics.ScreenName;

import app.db.favorites.Configuration2;
import app.db.favorites.HistoryController;
import app.db.favorites.CacheEntry;
import app.db.favorites.TabInfoRepository;

import app.browser.ShelfController2;
import app.browser.ThumbnailGenerator;

import app.idling.IdlingResourceManager;

import app.cursor.ThemeAttributes;
import app.cursor.VirtualCursorWebView;

import app.help.HelpDocuments;

import eula.EulaPrefs;
import app.eula.ShareUsageDataFragment;
import app.eula.TermsOfServiceFragment;

import app.viewmodel.BrowserViewModel;
import app.viewmodel.ViewModelFactory;

import popups.ClearDataPopup;
import popups.CrashlyticsVerificationPopup;
import popups.ReportIssuePopup;

import recommendations.RecommendationsChannelUpdater;

import quarenex.test.TestRunner;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Slide;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.norsavex.core.browser.configuration.CachedRemoteBrowserConfiguration;
import com.norsavex.core.browser.configuration.CachedRemoteConfiguration;
import com.norsavex.core.browser.configuration.CachedRemoteParams;
import com.norsavex.core.browser.configuration.CachedRemoteShelvesConfiguration;
import com.norsavex.core.browser.configuration.CloudParamsHelper;
import com.norsavex.core.browser.configuration.ConfigurationFiles;
import com.norsavex.core.browser.configuration.ShelvesConfiguration;
import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.browser.ui.tab.TabButton;
import com.norsavex.core.browser.ui.tab.TabRow;
import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.browser.util.PopupUtils;
import com.norsavex.core.browser.util.UrlUtils;
import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.BrowserClient;
import com.norsavex.core.sdk.BrowserProcessGoneException;
import com.norsavex.core.sdk.Engine;
import com.norsavex.core.shared.WebContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import unnamed.DeviceSettings;
import unnamed.DevicePropertiesProvider;
import unnamed.NameValidator;
import unnamed.ParamsWatcher;
import unnamed.TabStack;

/**
 * Listens to the default shared preferences from onViewCreated until onDestroyView, so the
 * suggestions toggle and the preference buttons in the drawer follow changes made anywhere,
 * including changes made through intents.
 */
public class BrowserFragment2 extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "quarenex_BrowserFragment";

    /**
     * Preference keys read and written on the default SharedPreferences. KEY_STARTUP is only ever
     * written with KEY_STARTUP_HOME_SCREEN as its value, both by setStartupHomeScreen and by the
     * startup submenu; KEY_NIGHT_MODE is read by buildTab for each new tab.
     */
    private static final String KEY_STARTUP = "startup";
    private static final String KEY_STARTUP_HOME_SCREEN = "startup_home_screen";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED = "address_bar_suggestions_enabled";

    public Engine engine;
    public EventTracker eventTracker;
    public AnalyticsManager analytics;
    public CloudParamsHelper cloudParams;
    public HistoryController historyController;
    public TabInfoRepository tabInfoRepository;
    public RecommendationsChannelUpdater recommendationsUpdater;
    public com.norsavex.core.browser.searchprovider.SearchEngineManager searchEngineManager;
    public DeviceSettings deviceSettings;
    public EulaPrefs eulaPrefs;
    public TestRunner testRunner;
    public Context context;
    public DebugUtil debugUtil;
    public ParamsWatcher paramsWatcher;
    public ViewModelFactory viewModelFactory;
    /**
     * Set by restoreTabsOnStart and cleared by paramsCallback, so the saved tabs are reopened at
     * most once per view, after the cloud params that restoreTabs needs have been loaded.
     */
    private boolean shouldRestoreTabs;
    private boolean isFirstRun;
    /**
     * The saved tab records read from tabInfoRepository at startup. They are held here until
     * paramsCallback passes them to restoreTabs, and the field is then set to null.
     */
    private List recentTabs;
    /**
     * Page zoom snapped to the nearest zoom step when the zoom menu opens (restoreZoomLevel). The
     * zoom menu's cancel button reapplies this value, and the menu's onDestroyView compares
     * against it to decide whether to log a zoom event.
     */
    private double zoomLevel;
    /**
     * Snapshot of the resources configuration, taken in onAttach and refreshed on each change, so
     * that onConfigurationChanged can diff the new configuration against the previous one.
     */
    private Configuration lastConfiguration;
    private BrowserTab currentTab;
    private boolean suggestionsEnabled;
    /**
     * Owns every open tab, in tab-row order; indexes are used by closeTab2, findActiveTab and
     * closeTabsAndOpenNew, and the tab limit is checked against its size.
     */
    private TabStack tabStack = new TabStack();
    /**
     * Maps a drawer menu fragment to the view that had focus in it when a submenu was pushed on
     * top, so focusPreviousView can restore that focus on the way back; dismissMenuAndFocus
     * empties it.
     */
    private HashMap<Fragment, View> focusedViewsByFragment = new HashMap<>();
    /**
     * Posts work back to the main thread, for example the credits tab that loadCreditsPage opens
     * after running on the executor.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private ThumbnailGenerator thumbnailManager;
    private CachedRemoteBrowserConfiguration cachedBrowserConfiguration;
    private CachedRemoteShelvesConfiguration cachedShelvesConfiguration;
    private CachedRemoteParams cachedParams;
    private Bitmap cursorArrowBitmap;
    private Bitmap cursorHandBitmap;
    /**
     * Counter shared with other code through the static accessors further down. The about menu's
     * onDestroyView resets it to 0, and showExperimentalRemainingMessage reports 20 minus its
     * value.
     */
    private int experimentalCounter;
    private TextView deviceModelLabel;
    private TextView manufacturerLabel;
    private SpeechRecognizer speechRecognizer;
    private LinearLayout addressRow;
    private FragmentContainerView drawerMenuContainer;
    private AddressBar addressBar;
    private AddressBarInput addressBarInput;
    private Ribbon topRibbon;
    private BrowserMainLayout mainLayout;
    private ContentAnchor contentAnchor;
    private View aboutExperimentalView;
    private Switch textureViewVideosSwitch;
    private Switch textureViewWebViewSwitch;
    /**
     * Holds a (url, isPrivate) pair from an intent that arrived before the engine was initialized.
     * openInitialTab consumes it, and a later intent overwrites an earlier one that has not been
     * consumed yet.
     */
    private Pair pendingIntentLink;
    private AddressRowButton reloadButton;
    private AddressRowButton navigateBackButton;
    private AddressRowButton navigateForwardButton;
    private AddressRowButton voiceSearchButton;
    private AddressRowButton homeScreenButton;
    private AddressRowButton threeDotsButton;
    private AddressRowButton clearTextButton;
    private TabRow tabRow;
    private GenericButton newTabButton;
    private LinearLayout xtabButtons;
    private ShelfController2 tabContentManager;
    private AddressBarInput.SuggestionAdapter suggestionAdapter;
    private DrawerLayout drawerLayout;
    private BrowserViewModel viewModel;
    /**
     * Focus saved before the drawer opened or before this fragment was hidden, restored when the
     * drawer or the covering fragment goes away.
     */
    private View focusBeforeDrawer;
    private View focusBeforeFragment;

    /**
     * Shelves updates are first dispatched to testRunner as raw text, then parsed and handed to
     * the shelf controller, which redraws the home screen.
     */
    private final CachedRemoteConfiguration.ConfigListener shelvesCallback = new CachedRemoteConfiguration.ConfigListener() {
        @Override
        public void onConfigUpdated(Configuration2 shelvesConfiguration) {
            testRunner.dispatchCloud("shelves.json", shelvesConfiguration.getValue());
            tabContentManager.setShelves(ShelvesConfiguration.fromString(shelvesConfiguration.getValue()));
        }
    };
    private final CachedRemoteConfiguration.ConfigListener settingsCallback = new CachedRemoteConfiguration.ConfigListener() {
        @Override
        public void onConfigUpdated(Configuration2 settingsConfiguration) {
            testRunner.dispatchCloud("settings.json", settingsConfiguration.getValue());
        }
    };
    /**
     * Params are loaded into cloudParams before any restore, because restoreTabs and createTab
     * read the tab limit from cloudParams.getMaxItems(); the restore runs only on the first update
     * after startup.
     */
    private final CachedRemoteConfiguration.ConfigListener paramsCallback = new CachedRemoteConfiguration.ConfigListener() {
        @Override
        public void onConfigUpdated(Configuration2 paramsConfiguration) {
            cloudParams.load(paramsConfiguration.getValue());

            if (shouldRestoreTabs) {
                restoreTabs(recentTabs);
                recentTabs = null;

                // prevent restore tabs more than one time
                shouldRestoreTabs = false;
            }
        }
    };
    /**
     * Both outcomes return early if the fragment is being removed or is detached, and they act
     * only while the activity exists and is not finishing. A failure shows the error text and then
     * finishes the activity.
     */
    private final Browser.InitializationCallback initializationCallback = new Browser.InitializationCallback() {
        @Override
        public void onError(Exception e) {
            if (isRemoving() || isDetached()) {
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                showSnackbar(getString(R.string.toast_unable_initialize_browser, e.toString()), 3500L);
                activity.finish();
            }
        }

        @Override
        public void onInitialized() {
            if (isRemoving() || isDetached()) {
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                onBrowserInitialized();
            }
        }
    };

    /**
     * One listener for every toolbar button, including the new-tab button; it branches on the view
     * id, and the back, forward, reload and home actions act on currentTab.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.new_tab) {
                eventTracker.logNewTab(EntryPoint.RIBBON);
                // openTabForUrl returns false when the tab limit is reached or the activity is
                // gone; focus moves to the address bar only when a tab was actually opened.
                if (openTabForUrl(null, false, null)) {
                    addressBar.requestFocus();
                }
            } else if (id == R.id.content_navigate_back) {
                currentTab.goBack();
            } else if (id == R.id.content_navigate_forward) {
                currentTab.goForward();
            } else if (id == R.id.content_reload) {
                // The reload button doubles as a stop button while the tab reports isFocusPending,
                // the same test updateNavigationButtons uses to swap between the stop and reload
                // icons.
                if (currentTab.isFocusPending()) {
                    currentTab.stopLoading();
                } else {
                    currentTab.reload();
                }
            } else if (id == R.id.voice_search) {
                eventTracker.logVoiceSearch();
                // Asks for RECORD_AUDIO if it has not been granted. The request is asynchronous,
                // and this click goes on to start recognition whether or not the permission is
                // granted yet.
                checkRecordAudioPermission();
                if (SpeechRecognizer.isRecognitionAvailable(getActivity())) {
                    // The recognizer is created on the first voice search and reused by later
                    // ones; onDestroyView destroys it and sets the field back to null.
                    if (speechRecognizer == null) {
                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
                        speechRecognizer.setRecognitionListener(new RecognitionListener() {
                            @Override
                            public void onReadyForSpeech(Bundle params) {
                                if (getContext() == null) return;
                                showToast(getContext().getString(R.string.toast_ready_for_speech) + getContext().getString(R.string.ellipsis));
                            }

                            @Override
                            public void onBeginningOfSpeech() {
                            }

                            @Override
                            public void onRmsChanged(float rmsdB) {
                            }

                            @Override
                            public void onBufferReceived(byte[] buffer) {
                            }

                            @Override
                            public void onEndOfSpeech() {
                            }

                            // Only the no-match and insufficient-permission error codes produce a
                            // message; every other recognizer error is dropped silently.
                            @Override
                            public void onError(int error) {
                                if (getContext() == null) return;
                                switch (error) {
                                    case SpeechRecognizer.ERROR_NO_MATCH:
                                        showToast(getContext().getString(R.string.toast_no_result_matched));
                                        break;
                                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                                        showToast(getContext().getString(R.string.toast_insufficient_permission));
                                        break;
                                }
                            }

                            @Override
                            public void onResults(Bundle results) {
                                // Only the first recognition hypothesis is used, and it is always
                                // treated as a search query rather than as an address.
                                List<String> resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                                if (resultList != null && resultList.size() > 0) {
                                    loadFromSearch(resultList.get(0));
                                }
                            }

                            @Override
                            public void onPartialResults(Bundle partialResults) {
                            }

                            @Override
                            public void onEvent(int eventType, Bundle params) {
                            }
                        });
                    }

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    speechRecognizer.startListening(intent);
                }
            } else if (id == R.id.go_to_home_screen) {
                currentTab.navigateHome();
            } else if (id == R.id.three_dots) {
                // Opens the main menu in the drawer. The favorite listener is registered on the
                // tab that is current when the view becomes ready and is removed from that same
                // saved tab, so the right tab is cleaned up even if currentTab changes while the
                // menu is open.
                showMenuFragment(R.layout.main_menu, new FocusableFragment.ViewCallbacks() {
                    BrowserTab.FavoriteListener favoriteListener;
                    BrowserTab favoriteTab;

                    @Override
                    public void onViewReady(final View view) {
                        bindMainMenuViews(view);
                        final Button toggleFavorite = (Button) view.findViewById(R.id.main_menu_button_toggle_favorite);
                        favoriteListener = (isFavorite) -> setFavoriteButtonText(toggleFavorite, isFavorite);
                        favoriteTab = currentTab;
                        favoriteTab.addFavoriteListener(favoriteListener);

                    }

                    @Override
                    public void onDestroyView() {
                        favoriteTab.removeFavoriteListener(favoriteListener);
                    }

                    private void setFavoriteButtonText(Button toggle, boolean isFavorite) {
                        toggle.setText(isFavorite ? R.string.main_menu_remove_from_favorites : R.string.main_menu_add_to_favorites);
                    }
                });
            } else if (id == R.id.address_bar_clear_text_button) {
                // Clears the address text, then focuses and clicks the input so it is ready for
                // new text.
                eventTracker.logClearTextButton();
                addressBarInput.getText().clear();
                addressBarInput.requestFocus();
                addressBarInput.performClick();
            }
        }
    };
    /**
     * Keeps the three-dots button unclickable while the drawer is moving or open, so the drawer
     * cannot be reopened on top of itself, and reports the animation to the idling resource
     * manager so tests wait for it.
     */
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        private boolean isOpen;

        @Override
        public void onDrawerStateChanged(int state) {
            // Any state other than STATE_IDLE means the drawer is dragging or settling; once it is
            // idle the button is re-enabled only when the drawer ended up closed.
            if (state != DrawerLayout.STATE_IDLE) {
                threeDotsButton.setClickable(false);
                IdlingResourceManager.markBusy("DrawerMenuAnimating");
            } else {
                threeDotsButton.setClickable(!isOpen);
                IdlingResourceManager.markIdle("DrawerMenuAnimating");
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            isOpen = true;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Closing the drawer pops every menu fragment and returns focus to the view saved
            // before the drawer opened.
            if (getChildFragmentManager().getBackStackEntryCount() >= 0) {
                dismissMenuAndFocus(null);
            }
            isOpen = false;
        }
    };
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME "Go" action submits the address bar; other actions return false so the
            // default handling runs.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitAddressBar();
                return true;
            }
            return false;
        }
    };
    /**
     * Shows one-time hints through NotificationController.showOnce when focus moves between the
     * ribbon and the content; the ribbon hint appears only when the current tab has history to go
     * back to.
     */
    private final BrowserMainLayout.RibbonStateListener mainLayoutListener = new BrowserMainLayout.RibbonStateListener() {
        @Override
        public void onRibbonFocused() {
            if (currentTab != null && currentTab.canGoBack()) {
                showMessageDialog(getString(R.string.notification_message_go_to_previous_page_with_back_press));
            }
        }

        @Override
        public void onContentFocused() {
            if (currentTab != null) {
                // The content hint depends on whether the current tab shows the home screen or a
                // web page.
                int messageId = currentTab.isOnHome() ? R.string.notification_message_home_screen_long_press_hint :
                        R.string.notification_message_web_page_long_press_hint;
                showMessageDialog(getString(messageId));
            }
        }
    };
    /**
     * A shelf item loads into the current tab rather than a new one, and focus then moves to the
     * content area.
     */
    private final ShelfController2.UrlListener addressListener = new ShelfController2.UrlListener() {
        @Override
        public void onUrlSelected(String url) {
            currentTab.loadUrl(url);
            contentAnchor.requestFocus();
        }
    };

    /**
     * Keeps the first suggestion's title equal to the typed text. Typing "news" sets item 0's
     * title to "news", and choosing that item calls loadUrlInCurrentTab with the text, as set up
     * in createSuggestionAdapter.
     */
    private final TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // update first item title with current input
            AddressBarInput.Suggestion first = (AddressBarInput.Suggestion) suggestionAdapter.getItem(0);
            first.setText2(s.toString());

            // refresh list
            suggestionAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Receives events from every BrowserTab created by buildTab. Most handlers ignore events from
     * tabs other than currentTab, and the toolbar-related ones also return while topRibbon is
     * null, that is, before bindToolbarViews has run.
     */
    private final BrowserTab.TabListener tabListener = new BrowserTab.TabListener() {

        @Override
        public void onTabClosed(BrowserTab tab) {
            // A tab closing itself goes through closeTab2, which also picks the replacement tab
            // and moves the focus.
            closeTab2(tab);
        }

        @Override
        public void onWebShown(BrowserTab tab) {
            if (tab != currentTab) {
                return;
            }
            showTabContent(tab);
        }

        @Override
        public void onHomeShown(BrowserTab tab) {
            if (tab != currentTab) {
                return;
            }
            showHomeScreen();
        }

        @Override
        public void onUrlChanged(BrowserTab tab, String url) {
            if (tab != currentTab) {
                return;
            }

            if (topRibbon == null) {
                return;
            }
            addressBarInput.setText(tab.getDisplayUrl(url));
            updateToolbarState();
        }

        // A page asking for a new window gets a new tab that carries the initial web context; the
        // return value is false when the tab limit is reached.
        @Override
        public boolean onWindowRequested(WebContext initialContext, boolean privateMode) {
            return openTabForUrl(null, privateMode, initialContext);
        }

        @Override
        public void onLoadingStateChanged(BrowserTab tab) {
            if (tab != currentTab) {
                return;
            }
            if (topRibbon == null) {
                return;
            }
            updateNavigationButtons();
        }

        // Navigation, forward navigation and returning home all refresh the toolbar, the reload
        // button, the security level and the favicon of the current tab.
        @Override
        public void onNavigated() {
            refreshAfterTabSwitch();
        }

        @Override
        public void onForwardNavigated() {
            refreshAfterTabSwitch();
        }

        @Override
        public void onReturnHome() {
            refreshAfterTabSwitch();
        }

        @Override
        public void onSslStateChanged(BrowserTab tab) {
            if (tab != currentTab) {
                return;
            }
            if (topRibbon == null) {
                return;
            }
            updateAddressBarForTab();
        }
    };
    /**
     * Passed to each tab as tabActions in buildTab, so the tab row's actions come back here.
     */
    private final TabListener tabRowListener = new TabListener() {
        @Override
        public void onTabSelected(BrowserTab tab) {
            // Selecting a tab switches to it if needed and then always shows its page-security
            // popup.
            if (tab != currentTab) {
                showTab(tab);
            }

            showPageSecurityPopup(tab);
        }

        @Override
        public void onTabClosed(BrowserTab tab) {
            if (tab != currentTab) {
                showTab(tab);
            }
            showZoomMenu();
        }

        @Override
        public void onTabOpened(BrowserTab tab) {
            closeTab2(tab);
        }

        @Override
        public void onTabTitleChanged(String text, boolean isPrivate) {
            if (openTabForUrl(text, isPrivate, null)) {
                addressBar.requestFocus();
            }
        }
    };

    /**
     * Passing the layout to the Fragment constructor lets the default onCreateView inflate
     * browser_fragment.
     */
    public BrowserFragment2() {
        super(R.layout.browser_fragment);
    }

    /**
     * Tears down in order: recognizer, listeners and popups, then the private browsing context
     * while tabStack still knows about private tabs, then each tab, the shelves and thumbnails,
     * the three remote configurations, and finally the engine.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        NotificationController.getInstance().reset();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        mainLayout.setClient(null);
        PopupUtils.dismissAll();
        // Must run before tabStack.clear(), because it asks tabStack whether any private tabs
        // exist.
        clearPrivateBrowserContextIfNeeded();

        // Session cookies are removed once, through the newest non-private tab that has a cookie
        // manager; if no such tab exists, no cookies are removed and every tab is simply disposed.
        BrowserTab activeTab = findActiveTab();
        for (BrowserTab tab : (List<BrowserTab>) tabStack.getTabs()) {
            if (tab == activeTab) {
                try {
                    tab.getCookieManager().removeSessionCookies(null);
                } catch (BrowserProcessGoneException e) {
                    Log.e(TAG, "Browser process terminated unexpectedly: " + e);
                }
            }

            tab.dispose();
        }
        tabStack.clear();

        if (tabContentManager != null) {
            tabContentManager.release();
        }
        if (thumbnailManager != null) {
            thumbnailManager.stop();
            thumbnailManager = null;
        }
        if (cachedShelvesConfiguration != null) {
            cachedShelvesConfiguration.release();
            cachedShelvesConfiguration = null;
        }

        if (cachedBrowserConfiguration != null) {
            cachedBrowserConfiguration.release();
            cachedBrowserConfiguration = null;
        }

        if (cachedParams != null) {
            cachedParams.release();
            cachedParams = null;
        }

        drawerLayout.removeDrawerListener(drawerListener);
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);

        // The engine is disposed only if initialization finished; the tabs and configurations that
        // depend on it have already been released above.
        if (engine.isInitialized()) {
            engine.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean onBackStack) {
        if (onBackStack) {
            focusBeforeFragment = getView().findFocus();
        } else {
            if (focusBeforeFragment != null) {
                focusBeforeFragment.requestFocus();
                analytics.applyOptOut(currentTab.isPrivateTab());
                focusBeforeFragment = null;
            }
        }
    }

    /**
     * A tab that is showing the home screen is not resumed, because its web content is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentTab != null && !currentTab.isOnHome()) {
            currentTab.resumeTab();
        }
    }

    /**
     * Saves the state of every tab, not only the visible one, when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (BrowserTab tab : (List<BrowserTab>) tabStack.getTabs()) {
            tab.saveTabState();
        }
    }

    /**
     * A restored view never starts with the drawer open; any stacked menus are popped.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isDrawerOpen()) {
            dismissMenuAndFocus(null);
        }
    }

    /**
     * Injection must happen first, because debugUtil and the other public fields are used right
     * after it and throughout the lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseApp.getAppComponent(context).injectBrowserFragment2(this);

        lastConfiguration = new Configuration(getResources().getConfiguration());

        // Only with the debug flag installed, memory pressure at TRIM_MEMORY_COMPLETE discards
        // every tab except the current one.
        if (debugUtil.isDebugFlagInstalled()) {
            context.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    if (level == TRIM_MEMORY_COMPLETE) {
                        Log.d(TAG, "quarenex_DebugUtil: Memory pressure level exceeds TRIM_MEMORY_COMPLETE, start to discard tabs");
                        discardBackgroundTabs();
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
    }

    /**
     * The view model is scoped to the activity, so intents posted by the activity reach this
     * fragment; observing with the view lifecycle owner stops delivery once the view is destroyed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(BrowserViewModel.class);
        viewModel.getIntents().observe(getViewLifecycleOwner(), intent -> handleNewIntent((Intent) intent));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds the views and starts the browser. The first_run flag is read and then set to false at
     * once, so isFirstRun is true only on the first view creation after the preferences were
     * empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isFirstRun = preferences.getBoolean("first_run", true);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_run", false);
        editor.apply();

        // Copies the bundled configuration files into the data directory before the engine and the
        // remote configurations, which are created later, need them.
        copyAssetFiles();

        // If the browser process dies, the startup page is reset to the home screen and, while the
        // fragment is still attached, a message is shown and the activity finishes.
        engine.setBrowserClient(new BrowserClient() {
            @Override
            public void onBrowserProcessGone() {
                setStartupHomeScreen();

                if (!isRemoving() && !isDetached() && isAdded()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        showToast(getString(R.string.toast_browser_terminated_unexpectedly));
                        activity.finish();
                    }
                }
            }
        });

        // Marked busy here and idle in onBrowserInitialized, so tests wait for the whole
        // initialization.
        IdlingResourceManager.markBusy("BrowserInitialization");
        engine.initialize(context, initializationCallback);

        drawerLayout = (DrawerLayout) view.findViewById(R.id.chrome_root);
        // Transparent scrim and zero elevation keep the page visible and unshaded behind the
        // drawer.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        drawerLayout.setDrawerElevation(0);
        drawerLayout.addDrawerListener(drawerListener);

        mainLayout = (BrowserMainLayout) view.findViewById(R.id.browser_main);
        mainLayout.setClient(mainLayoutListener);
        contentAnchor = (ContentAnchor) view.findViewById(R.id.content_anchor);
        drawerMenuContainer = (FragmentContainerView) view.findViewById(R.id.drawer_menu_fragment_container);

        cursorArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_arrow);
        cursorHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_hand);

        bindToolbarViews(view);

        // The child back stack holds the drawer menus; when it changes, onDrawerStateChanged
        // either refreshes the main menu or closes an empty drawer.
        getChildFragmentManager().addOnBackStackChangedListener(this::onDrawerStateChanged);

        // Suggestions are off unless the preference was set; the same value is applied again in
        // bindToolbarViews, which runs before this line.
        suggestionsEnabled = preferences.getBoolean(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED, false);
        addressBarInput.setSuggestionsPopupEnabled(suggestionsEnabled);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // A test-only intent extra; it selects fallback thumbnails in ThumbnailGenerator.
        boolean fallbackThumbnailsOnly = getActivity().getIntent().getBooleanExtra("fallback-thumbnails-only-for-testing", false);
        thumbnailManager = new ThumbnailGenerator(fallbackThumbnailsOnly);

        tabContentManager = new ShelfController2(getActivity(), contentAnchor, thumbnailManager, addressListener);
        View tabContent = tabContentManager.getContentView();
        // The shelves view starts invisible and is shown by showHomeScreen when a tab on the home
        // screen is selected.
        tabContent.setVisibility(View.INVISIBLE);
        contentAnchor.addView(tabContent);

        setStartupHomeScreen();
    }

    /**
     * Each recognized extra is handled on its own and in this order, so one intent can combine
     * several actions; the intent's data URL is handled last, after testRunner has seen the
     * intent.
     */
    public void handleNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean enabled = intent.getBooleanExtra(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED, false);
            prefs.edit().putBoolean(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED, enabled).apply();
        }

        // Tabs are discarded whether or not the debug flag is installed; the flag only controls
        // the log line.
        if (intent.hasExtra("discard_tab") && intent.getBooleanExtra("discard_tab", false)) {
            if (debugUtil.isDebugFlagInstalled()) {
                Log.d(TAG, "quarenex_DebugUtil: Received discard_tab intent. Start to discard tabs");
            }
            discardBackgroundTabs();
        }

        // The current setting is the default, so an extra of the wrong type leaves the setting
        // unchanged.
        if (intent.hasExtra("experimental_mode_enable_save_restore_tabs")) {
            boolean enabled = intent.getBooleanExtra("experimental_mode_enable_save_restore_tabs", isSaveRestoreTabsEnabled());
            setSaveRestoreEnabled(enabled);
        }

        if (intent.hasExtra("go_to_BHS") && intent.getBooleanExtra("go_to_BHS", false)) {
            currentTab.navigateHome();
        }

        if (intent.hasExtra("clear_text")) {
            addressBarInput.getText().clear();
        }

        // Closes every tab and opens a fresh one first, then clears the global history and the
        // history of the remaining tab.
        if (intent.hasExtra("close_tabs_and_clear_history")) {
            closeTabsAndOpenNew();
            clearAllTabsAndHistory();
        }

        // testRunner may call back with URLs, which openUrlFromScript opens in new tabs.
        testRunner.dispatchIntent(intent, url -> openUrlFromScript((String) url));

        handleIntentData(intent);
    }

    /**
     * Handles only ACTION_DOWN. Without a current tab, back or escape asks to exit. Otherwise the
     * checks run in priority order: the home screen, a discarded tab, fullscreen, a suspended tab,
     * a restoring tab, an open drawer, moving focus to the ribbon, history, and finally the exit
     * dialog.
     */
    public boolean onBackKeyEvent(android.view.KeyEvent keyEvent) {
        if (keyEvent.getAction() != android.view.KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (currentTab == null) {
            switch (keyEvent.getKeyCode()) {
                case android.view.KeyEvent.KEYCODE_BACK:
                case android.view.KeyEvent.KEYCODE_ESCAPE:
                    PopupUtils.showExitDialog(ExitPoint.BACK_KEY, getActivity(), eventTracker, analytics);
                    return true;
            }

            return false;
        }

        // While the home screen has focus it gets the key first, so it can handle back itself.
        if (currentTab.isOnHome() && tabContentManager.getContentView().hasFocus()) {
            if (tabContentManager.getContentView().dispatchKeyEvent(keyEvent)) {
                // consumed by the home screen
                return true;
            }
        }

        switch (keyEvent.getKeyCode()) {
            case android.view.KeyEvent.KEYCODE_BACK:
            case android.view.KeyEvent.KEYCODE_ESCAPE:
                // Repeats from 2 upward are swallowed, so holding back does not step repeatedly
                // through history; this matches getLongPressRepeatCount.
                if (keyEvent.getRepeatCount() >= 2) {
                    // consume BACK long press but don't handle
                    return true;
                }
                // On a discarded tab with focus outside the ribbon and the drawer closed, a long
                // press moves focus to the ribbon and a short press is left unhandled for the
                // caller.
                if (currentTab.isDiscarded() && !topRibbon.hasFocus() && !isDrawerOpen()) {
                    if (keyEvent.isLongPress()) {
                        topRibbon.requestFocus();
                        return true;
                    }
                    return false;
                }
                if (currentTab.isFullscreen()) {
                    currentTab.exitFullscreen();
                    return true;
                }
                if (currentTab.isSuspended()) {
                    currentTab.onPause();
                    return true;
                }
                if (currentTab.isRestoring()) {
                    currentTab.onResume();
                    return true;
                }
                if (isDrawerOpen()) {
                    focusPreviousView();
                    return true;
                }
                // From the content, the first back press only moves focus to the ribbon; the next
                // press goes back in history. Trace: a page with history, focus in the content:
                // press 1 focuses the ribbon, press 2 calls goBack, and once canGoBack is false a
                // further press shows the exit dialog.
                if (!topRibbon.hasFocus()) {
                    topRibbon.requestFocus();
                    return true;
                }
                if (currentTab.canGoBack()) {
                    currentTab.goBack();
                    return true;
                }
                PopupUtils.showExitDialog(ExitPoint.BACK_KEY, getActivity(), eventTracker, analytics);
                return true;
            default:
                return false;
        }
    }

    private static boolean isValidModel(String deviceModel) {
        return NameValidator.isValidModel(deviceModel);
    }

    /**
     * Wires the clear-history and clear-data buttons of the privacy menu to onPrivacyClick, for
     * both clicks and D-pad keys.
     */
    private void bindPrivacyButtons(View view) {
        Arrays.asList(
                R.id.button_settings_privacy_clear_history,
                R.id.button_settings_privacy_clear_data
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindPrivacyClick);
    }

    /**
     * Adds one drawer-styled button per predefined manufacturer/model pair; generated ids give
     * each button a distinct id, and clicking one applies both values at once.
     */
    private void bindOverrideButtons(View view) {
        LinearLayout viewGroup = (LinearLayout) view;
        List<DevicePropertiesProvider.ManufacturerModel> manufacturerModels = deviceSettings.getManufacturerModels();
        for (DevicePropertiesProvider.ManufacturerModel manufacturerModel : manufacturerModels) {
            Button btn = new Button(getActivity(), null, 0, R.style.BaseButton_Drawer);
            btn.setText(String.format(
                    getString(R.string.label_about_experimental_mode_override_predefined_button_placeholders),
                    manufacturerModel.manufacturer, manufacturerModel.model
            ));
            btn.setOnClickListener(v -> onPredefinedOverrideClick(manufacturerModel, v));
            btn.setId(View.generateViewId());
            viewGroup.addView(btn);
        }
    }

    /**
     * Only when the drawer is open: stores the home screen as the startup page, then goes back one
     * menu level.
     */
    private void bindStartupClickAyy(View view) {
        int id = view.getId();
        if (id == R.id.button_settings_general_startup_home_screen) {
            if (!isDrawerOpen()) return;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_STARTUP, KEY_STARTUP_HOME_SCREEN);
            editor.apply();
            focusPreviousView();
        }
    }

    private void bindRefetchClick(View view) {
        bindClickAndKey(view, this::onRefetchClick);
    }

    private void onRefetchClick(View view) {
        if (view.getId() == R.id.button_about_experimental_mode_refetch_content) {
            refetchContent();
        }
    }

    /**
     * Asks the shelves configuration to refresh; the field is null before onBrowserInitialized and
     * after onDestroyView.
     */
    private void refetchContent() {
        cachedShelvesConfiguration.refreshIfNeeded();
    }

    /**
     * The drawer opens from the END edge, so the open check and the open and close calls all use
     * Gravity.END.
     */
    private boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * Stores the given value as the manufacturer override and updates the label if the
     * device-properties menu is bound.
     */
    private void setSettingsJson(String manufacturerJson) {
        deviceSettings.setManufacturerOverride(manufacturerJson);
        updateManufacturerLabel();
    }

    private static boolean isValidManufacturer(String manufacturer) {
        return NameValidator.isValidManufacturer(manufacturer);
    }

    private void bindOverrideClick(View view) {
        bindClickAndKey(view, this::onExperimentalOverrideClick);

    }

    /**
     * Stores the given value as the device-model override and updates the label if it is bound.
     */
    private void setParamsJson(String paramsJson) {
        deviceSettings.setDeviceModelOverride(paramsJson);
        updateDeviceModelLabel();
    }

    /**
     * Clears both overrides and then refreshes both labels, so the menu shows the cleared values.
     */
    private void resetExperimentalState() {
        deviceSettings.clearManufacturerOverride();
        deviceSettings.clearDeviceModelOverride();
        updateManufacturerLabel();
        updateDeviceModelLabel();
    }

    /**
     * Ignored when the drawer is closed, so a late key event cannot push a menu into a closed
     * drawer.
     */
    private void onExperimentalOverrideClick(View view) {
        if (!isDrawerOpen()) return;
        final int id = view.getId();
        if (id == R.id.button_about_experimental_mode_override) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_device_properties_override,
                    (View v) -> bindOverrideMenu(v));
        } else if (id == R.id.button_about_experimental_mode_cancel_overriding) {
            resetExperimentalState();
        }
    }

    private void bindOverrideMenu(View view) {
        Arrays.asList(R.id.button_about_experimental_mode_override_predefined,
                R.id.button_about_experimental_mode_override_manufacturer_manually,
                R.id.button_about_experimental_mode_override_model_manually
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindOverrideOptionClick);
    }

    /**
     * Wraps a layout and its callbacks in a FocusableFragment and pushes it onto the drawer stack.
     */
    private void showMenuFragment(int fragmentResId, FocusableFragment.ViewCallbacks viewCallbacks) {
        showDrawerFragment(new FocusableFragment(fragmentResId, viewCallbacks));
    }

    /**
     * Shows a focusable, centered popup with a message, an input prefilled with value, and
     * optional OK and cancel buttons. OK runs check on the typed text: if it passes, okCallback
     * gets the text and the popup closes; otherwise the hint is shown and the popup stays open for
     * another try.
     */
    void showPromptDialog(int layoutId, String title, String value, String hint,
                          Predicate<String> check, Consumer<String> okCallback) {
        ViewGroup parent = contentAnchor;
        View contentView = LayoutInflater.from(getActivity()).inflate(layoutId, parent, false);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView message = (TextView) contentView.findViewById(R.id.js_dialog_message);
        message.setText(title);

        EditText input = (EditText) contentView.findViewById(R.id.js_dialog_input);
        input.setText(value);

        Button cancel = (Button) contentView.findViewById(R.id.js_dialog_button_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismissOnCancel(popupWindow, v));
        }

        Button ok = (Button) contentView.findViewById(R.id.js_dialog_button_ok);
        if (ok != null) {
            ok.setOnClickListener(v ->
                    handlePromptSubmit(input, check, okCallback, popupWindow, hint, v));
        }
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        PopupUtils.applyDim(popupWindow);
    }

    private static void dismissOnCancel(PopupWindow popupWindow, View btn) {
        popupWindow.dismiss();
    }

    /**
     * For the model override dialog, check is isValidModel and okCallback stores the device-model
     * override; rejected text only shows the input-limitation hint.
     */
    private void handlePromptSubmit(EditText input, Predicate<String> check, Consumer<String> okCallback,
                                    PopupWindow popupWindow, String hint, View btn) {
        String value = input.getText().toString();
        if (check.test(value)) {
            okCallback.accept(value);
            popupWindow.dismiss();
        } else {
            showToast(hint);
        }
    }

    /**
     * Prefills the dialog with the current model override and validates the input with
     * NameValidator.isValidModel.
     */
    void showModelOverrideDialog() {
        showPromptDialog(
                R.layout.js_dialog_prompt,
                getString(R.string.label_about_experimental_mode_override_model_manually),
                deviceSettings.getDeviceModelOverride(),
                getString(R.string.label_about_experimental_mode_override_input_limitation_hint),
                BrowserFragment2::isValidModel,
                this::submitOverrideValue
        );
    }

    private void submitOverrideValue(String value) {
        setParamsJson(value);
    }

    private void submitManufacturerValue(String value) {
        setSettingsJson(value);
    }

    /**
     * Clears both texture-view settings and drops the reference to the texture-view menu view that
     * setTextureViewForVideos relinks.
     */
    private void clearExperimentalOverrides() {
        deviceSettings.clearTexViewVideos();
        deviceSettings.clearTexViewWebview();
        aboutExperimentalView = null;
    }

    /**
     * Prefills the dialog with the current manufacturer override and validates the input with
     * NameValidator.isValidManufacturer.
     */
    void showManufacturerOverrideDialog() {
        showPromptDialog(R.layout.js_dialog_prompt,
                getString(R.string.label_about_experimental_mode_override_manufacturer_manually),
                deviceSettings.getManufacturerOverride(),
                getString(R.string.label_about_experimental_mode_override_input_limitation_hint),
                BrowserFragment2::isValidManufacturer,
                this::submitManufacturerValue
        );
    }

    /**
     * Logs the event, then clears the engine's browser context.
     */
    private void clearPrivateData() {
        eventTracker.logClearPrivateData();
        BrowserContextUtils.clearBrowserContext(engine);
    }

    /**
     * Clears the stored history, then each open tab's own history, then the toolbar state, so back
     * and forward become disabled on the current tab.
     */
    private void clearAllTabsAndHistory() {
        eventTracker.logClearHistory();
        historyController.clearHistory();

        if (tabStack.getTabs() != null) {
            for (BrowserTab tab : (List<BrowserTab>) tabStack.getTabs()) {
                tab.clearHistory();
            }
        }

        updateToolbarState();
    }

    /**
     * Only clears the private context when at least one private tab exists in tabStack.
     */
    private void clearPrivateBrowserContextIfNeeded() {
        if (tabStack.hasPrivateTabs()) {
            BrowserContextUtils.clearPrivateBrowserContext(engine);
        }
    }

    /**
     * Fills in the version text, shows the experimental button only while experimental mode is on,
     * and binds every about button through bindAboutButton.
     */
    private void bindCopyrightInfo(View view) {
        TextView copyright = (TextView) view.findViewById(R.id.copyright_text_view);
        copyright.setText(getString(R.string.copyright_text, getString(R.string.product_version)));

        if (isExperimentalModeEnabled()) {
            final View enableExperimentalModeButton = view.findViewById(R.id.button_about_experimental_mode);
            enableExperimentalModeButton.setVisibility(View.VISIBLE);
        }

        for (Integer item : Arrays.asList(
                R.id.button_about_terms_of_service,
                R.id.button_about_privacy_policy,
                R.id.button_about_help,
                R.id.button_about_credits,
                R.id.button_about_share_usage_data,
                R.id.button_about_experimental_mode
        )) {
            bindAboutButton(item, view);
        }
    }

    /**
     * Every about button opens its item on click. Help and privacy policy get special key
     * listeners that are also given this fragment and the about view; the others get the plain
     * D-pad listener.
     */
    private void bindAboutButton(int id, View view) {
        View button = view.findViewById(id);
        button.setOnClickListener(v -> onAboutClick(v));
        if (id == R.id.button_about_help) {
            button.setOnKeyListener(new ExperimentalModeUpKeyListener(this, (Consumer<View>) v -> onAboutClick(v), view));
            return;
        }
        if (id == R.id.button_about_privacy_policy) {
            button.setOnKeyListener(new ExperimentalModeDownKeyListener(this, (Consumer<View>) v -> onAboutClick(v), view));
            return;
        }
        button.setOnKeyListener(new ConsumerKeyListener(v -> onAboutClick(v)));
    }

    /**
     * For the terms-of-service and share-usage screens, registers a one-shot callback on the
     * activity's fragment manager. When a fragment detaches, it logs whichever screen is visible
     * underneath (home shelves or web page) and then unregisters itself.
     */
    private void onAboutClick(View view) {
        int id = view.getId();
        if (id == R.id.button_about_terms_of_service || id == R.id.button_about_share_usage_data) {
            getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentDetached(FragmentManager fragmentManager, Fragment fragment) {
                            super.onFragmentDetached(fragmentManager, fragment);
                            if (tabContentManager.getContentView().getVisibility() == View.VISIBLE) {
                                eventTracker.logScreenView(ScreenName.BHS);
                            } else {
                                eventTracker.logScreenView(ScreenName.WEBPAGE);
                            }
                            fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                        }
                    }, false);
        }
        if (id == R.id.button_about_help) {
            // Without a help page path, a blank tab on the home screen is opened instead.
            if (HelpDocuments.getHelpPagePath(getActivity()) == null) {
                openTabForUrl(null, false, null);
            } else {
                openTabForUrl(HelpDocuments.getHelpPagePath(getActivity()), false, null);
            }
        } else if (id == R.id.button_about_credits) {
            // Opens the credits page in a new tab at once, then looks up the credits path off the
            // main thread and opens that path in another tab on the main thread.
            openTabForUrl("chrome://credits", false, null);
            singleThreadExecutor.execute(() -> loadCreditsPage());
        } else if (id == R.id.button_about_privacy_policy) {
            openPrivacyPolicy();
        } else if (id == R.id.button_about_terms_of_service) {
            openTermsOfServiceFragment();
        } else if (id == R.id.button_about_share_usage_data) {
            openShareUsageDataFragment();
        } else if (id == R.id.button_about_experimental_mode) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode,
                    (View v) -> bindExperimentalButtons(v));
        }
    }

    /**
     * Opens the fixed privacy policy page in a new non-private tab.
     */
    private void openPrivacyPolicy() {
        openTabForUrl("https://vendor.example/privacy_policy", false, null);
    }

    /**
     * Binds the manufacturer and device-model labels and fills them from the saved overrides, then
     * wires the override and cancel-overriding buttons.
     */
    private void bindDeviceProperties(View aboutExperimentalView) {
        for (Integer item : Arrays.asList(
                R.id.label_about_experimental_mode_manufacturer,
                R.id.label_about_experimental_mode_device_model
        )) {
            if (item == R.id.label_about_experimental_mode_manufacturer) {
                manufacturerLabel = (TextView) aboutExperimentalView.findViewById(item);
                updateManufacturerLabel();
            } else if (item == R.id.label_about_experimental_mode_device_model) {
                deviceModelLabel = (TextView) aboutExperimentalView.findViewById(item);
                updateDeviceModelLabel();
            }
        }
        Arrays.asList(
                R.id.button_about_experimental_mode_override,
                R.id.button_about_experimental_mode_cancel_overriding
        ).stream()
                .map(aboutExperimentalView::<View>findViewById)
                .forEach(this::bindOverrideClick);
    }

    /**
     * The label exists only once the device-properties menu has been bound; before that, updates
     * are skipped.
     */
    private void updateDeviceModelLabel() {
        if (deviceModelLabel != null) {
            deviceModelLabel.setText(deviceSettings.getDeviceModelOverride());
        }
    }

    private void updateManufacturerLabel() {
        if (manufacturerLabel != null) {
            manufacturerLabel.setText(deviceSettings.getManufacturerOverride());
        }
    }

    /**
     * Wires the refetch button of the home-screen submenu to refetchContent.
     */
    private void bindBrowserHomeScreen(View view) {
        Arrays.asList(
                R.id.button_about_experimental_mode_refetch_content
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindRefetchClick);
    }

    /**
     * Builds an exclusive set of switches for the D-pad navigation modes: every enum value must
     * have a Switch in the view, or NoSuchElementException is thrown, and only the saved mode
     * starts checked.
     */
    private void bindDarkModeButtons(View view) {
        final DeviceSettings.DpadNavigationMode mode = deviceSettings.getDpadNavigationStatus();
        for (DeviceSettings.DpadNavigationMode modeItem : DeviceSettings.DpadNavigationMode.values()) {
            Switch modeButton = (Switch) view.findViewById(modeItem.getResId());
            if (modeButton == null) {
                throw (new NoSuchElementException(
                        "Can't get corresponded view by the mode = " + modeItem));
            }
            if (mode.getResId() == modeItem.getResId()) {
                modeButton.setChecked(true);
            }
            modeButton.setOnClickListener(btn -> this.onExperimentalOptionClick(modeButton, view, modeItem, btn));
        }
    }

    /**
     * Unchecks every mode switch, checks the chosen one and saves it, so exactly one stays on.
     */
    private void applyDpadNavigation(View view, DeviceSettings.DpadNavigationMode mode) {
        for (DeviceSettings.DpadNavigationMode modeItem : DeviceSettings.DpadNavigationMode.values()) {
            ((Switch) view.findViewById(modeItem.getResId())).setChecked(false);
        }
        ((Switch) view.findViewById(mode.getResId())).setChecked(true);
        deviceSettings.setDpadNavigationStatus(mode);
    }

    /**
     * Binds the experimental menu. Each switch is set to its stored value before its listener is
     * attached, so the initial state does not trigger a change; resetBrowserData calls this again
     * on the same view to show the cleared values.
     */
    private void bindExperimentalButtons(View aboutExperimentalView) {
        List<Integer> optionIds = Arrays.asList(
                R.id.enable_expt_mode,
                R.id.button_back_to_default,
                R.id.switch_qa_log,
                R.id.button_about_experimental_mode_browser_home_screen,
                R.id.button_about_experimental_mode_texture_view_overrides,
                R.id.button_about_experimental_mode_crashlytics_verification,
                R.id.button_about_experimental_mode_device_properties,
                R.id.button_about_experimental_mode_dpad_navigation,
                R.id.button_about_experimental_mode_help_center,
                R.id.button_about_experimental_mode_dark_mode,
                R.id.switch_save_restore_tabs
        );
        for (Integer item : optionIds) {
            View btn = aboutExperimentalView.findViewById(item);
            // The master switch saves the mode, resets experimental data and enables or disables
            // every other option in optionIds.
            if (item == R.id.enable_expt_mode) {
                Switch switchBtn = (Switch) btn;
                switchBtn.setChecked(isExperimentalModeEnabled());
                switchBtn.setOnCheckedChangeListener((button, checked) ->
                        this.applyExperimentalToggle(aboutExperimentalView, optionIds, button, checked)
                );
            } else if (item == R.id.button_back_to_default) {
                btn.setOnClickListener(v -> this.onBackToDefaultClick(aboutExperimentalView, v));
                btn.setOnKeyListener(new ConsumerKeyListener(
                        v -> this.onBackToDefaultClick(aboutExperimentalView, v)
                ));
            } else if (item == R.id.switch_qa_log) {
                Switch switchBtn = (Switch) btn;
                switchBtn.setChecked(testRunner.isQaLogEnabled());
                switchBtn.setOnCheckedChangeListener(this::onQaLogToggled);
            } else if (item == R.id.switch_save_restore_tabs) {
                Switch switchBtn = (Switch) btn;
                switchBtn.setChecked(isSaveRestoreTabsEnabled());
                switchBtn.setOnCheckedChangeListener(this::onSaveRestoreToggled);
            } else if (
                    item == R.id.button_about_experimental_mode_browser_home_screen ||
                            item == R.id.button_about_experimental_mode_texture_view_overrides ||
                            item == R.id.button_about_experimental_mode_crashlytics_verification ||
                            item == R.id.button_about_experimental_mode_device_properties ||
                            item == R.id.button_about_experimental_mode_dpad_navigation ||
                            item == R.id.button_about_experimental_mode_help_center ||
                            item == R.id.button_about_experimental_mode_dark_mode
            ) {
                btn.setOnClickListener(v -> this.onAboutExperimentalClick(v));
                btn.setOnKeyListener(new ConsumerKeyListener(v -> this.onAboutExperimentalClick(v)));
            }
        }
    }

    /**
     * Sets the enabled state of every option except the master switch itself.
     */
    private void enableExperimentalViews(boolean isChecked, View aboutExperimentalView, List<Integer> optionIds) {
        for (Integer item : optionIds) {
            if (item == R.id.enable_expt_mode) {
                continue;
            }
            View btn = aboutExperimentalView.findViewById(item);
            btn.setEnabled(isChecked);
        }
    }

    /**
     * Keeps references to both switches and the menu view. The web-view switch is disabled while
     * texture view for videos is on, because videos need the web-view setting as well.
     */
    private void bindTextureViewSettings(View aboutExperimentalView) {
        List<Integer> optionIds = Arrays.asList(
                R.id.switch_texture_view_for_videos,
                R.id.switch_texture_view_for_web_view
        );

        this.aboutExperimentalView = aboutExperimentalView;

        for (Integer optionItem : optionIds) {
            View btn = aboutExperimentalView.findViewById(optionItem);
            if (optionItem == R.id.switch_texture_view_for_videos) {
                textureViewVideosSwitch = (Switch) btn;
                textureViewVideosSwitch.setChecked(deviceSettings.isTexViewVideosEnabled());

                textureViewVideosSwitch.setOnCheckedChangeListener((button, checked) -> this.onTextureViewVideosToggled(button, checked));
            } else if (optionItem == R.id.switch_texture_view_for_web_view) {
                textureViewWebViewSwitch = (Switch) btn;
                textureViewWebViewSwitch.setChecked(deviceSettings.isTexViewWebviewEnabled());

                textureViewWebViewSwitch.setOnCheckedChangeListener((button, checked) -> this.onTextureViewWebViewToggled(button, checked));

                textureViewWebViewSwitch.setEnabled(!deviceSettings.isTexViewVideosEnabled());
            }
        }
    }

    /**
     * Enabling forces the web-view switch on, which through its listener saves that setting too,
     * and locks it. Disabling unlocks it and relinks the focus chain of the menu's children.
     */
    private void setTextureViewForVideos(boolean enabled) {
        deviceSettings.setTexViewVideos(enabled);

        // Texture view for videos requires texture view for the web view as well
        if (enabled) {
            textureViewWebViewSwitch.setChecked(true);
            textureViewWebViewSwitch.setEnabled(false);
        } else {
            textureViewWebViewSwitch.setEnabled(true);
            setTextureViewFlags(aboutExperimentalView);
        }
    }

    private void setTextureViewForWebView(boolean enabled) {
        deviceSettings.setTexViewWebview(enabled);
    }

    /**
     * Wires the privacy-policy and share-usage buttons of the reminder menu.
     */
    private void bindShareDataReminder(View shareDataReminder) {
        Arrays.asList(
                R.id.share_data_reminder_privacy_policy,
                R.id.share_data_reminder_share_usage_data
        ).stream()
                .map(shareDataReminder::<View>findViewById)
                .forEach(this::onShareDataClick);
    }

    /**
     * Gives a view both a click handler and a key handler for the same action: D-pad right runs
     * it, and D-pad left goes back one menu level while the drawer is open.
     */
    private void bindClickAndKey(View view, Consumer<View> consumer) {
        view.setOnClickListener(v -> consumer.accept(v));
        view.setOnKeyListener(new ConsumerKeyListener(consumer::accept));
    }

    /**
     * Uses the current tab, or builds a new tab without showing it when none exists.
     */
    public void showCrashlyticsDialog(Context context) {
        CrashlyticsVerificationPopup popup = new CrashlyticsVerificationPopup(context);
        BrowserTab tab = currentTab == null ? createTab(null, false, null) : currentTab;
        popup.show(getActivity().getWindow().getDecorView(), tab);
    }

    /**
     * Package-private static accessors that let other code in the package read and change the
     * counter and call these private helpers.
     */
    static int getExperimentalCounter(BrowserFragment2 fragment) {
        return fragment.experimentalCounter;
    }

    static void setExperimentalCounter(BrowserFragment2 fragment, int counter) {
        fragment.experimentalCounter = counter;
    }

    static void showToast(BrowserFragment2 fragment, String message) {
        fragment.showToast(message);
    }

    static void setExperimentalModeEnabled(BrowserFragment2 fragment, boolean enable) {
        fragment.setExperimentalModeEnabled(enable);
    }

    static void showExperimentalRemainingMessage(BrowserFragment2 fragment) {
        fragment.showExperimentalRemainingMessage();
    }

    /**
     * With the threshold at 20 and the counter at 12, the plural message is formatted with 8.
     */
    private void showExperimentalRemainingMessage() {
        int remaining = 20 - experimentalCounter;
        showToast(getResources().getQuantityString(R.plurals.message_away_from_experimental_mode,
                remaining, remaining));
    }

    /**
     * Any configuration change closes the drawer menus. The diff is taken against the previous
     * snapshot, and the snapshot is refreshed before a locale change recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (isDrawerOpen()) {
            dismissMenuAndFocus(null);
        }
        int diff = configuration.diff(lastConfiguration);
        lastConfiguration = new Configuration(getResources().getConfiguration());
        if ((diff & ActivityInfo.CONFIG_LOCALE) != 0) {
            getActivity().recreate();
        }
    }

    /**
     * A null key, which newer Android versions send when the preferences are cleared, is ignored.
     * The suggestions key is applied to the input directly; any other key refreshes the
     * PreferenceButton tagged with that key in the drawer, if one is shown.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) return;

        // Address bar suggestions are applied to the input directly
        if (key.equals(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED)) {
            boolean enabled = sharedPreferences.getBoolean(KEY_ADDRESS_BAR_SUGGESTIONS_ENABLED, false);
            suggestionsEnabled = enabled;
            if (addressBarInput != null) {
                addressBarInput.setSuggestionsPopupEnabled(enabled);
            }
            return;
        }

        PreferenceButton button = (PreferenceButton) drawerMenuContainer.findViewWithTag(key);
        if (button != null) {
            button.refreshValue();
        }
    }

    private void bindReportIssue(View reportIssue) {
        Stream.of(R.id.button_about_experimental_mode_report_issue)
                .map(reportIssue::<View>findViewById)
                .forEach(this::bindReportIssueClick);
    }

    /**
     * Creates the tab and shows it at once; returns false when createTab refused (tab limit
     * reached or no activity).
     */
    private boolean openTabForUrl(String url, boolean isPrivateMode, WebContext context) {
        BrowserTab tab = createTab(url, isPrivateMode, context);
        if (tab != null) {
            showTab(tab);
            return true;
        }

        return false;
    }

    /**
     * These accessibility entries are not implemented yet and only show the not-available message.
     */
    private void onAccessibilityClick(View btn) {
        int id = btn.getId();
        if (id == R.id.button_settings_accessibility_text_size ||
                id == R.id.button_settings_accessibility_text_scrolling_speed ||
                id == R.id.button_settings_accessibility_menu_bar
        ) {
            showNotYetAvailableToast();
        }
    }

    /**
     * Reads back/forward availability from the current tab (both false without one). If focus sits
     * on a button that is about to be disabled, it moves to the address bar first so focus is not
     * left on a disabled button; the focus chain is then relinked.
     */
    private void updateToolbarState() {
        boolean canGoBack = false;
        boolean canGoForward = false;

        if (currentTab != null) {
            canGoBack = currentTab.canGoBack();
            canGoForward = currentTab.canGoForward();
        }

        View currentFocus = getActivity().getCurrentFocus();
        if ((currentFocus == navigateBackButton && !canGoBack) ||
                (currentFocus == navigateForwardButton && !canGoForward)) {
            addressBar.requestFocus();
        }
        navigateBackButton.setEnabled(canGoBack);
        navigateForwardButton.setEnabled(canGoForward);

        updateNavigationFocus();
    }

    /**
     * Refreshes tab buttons and toolbar views after a switch, because their drawables use the
     * private-mode providers that check the current tab.
     */
    private void refreshDrawableStates() {
        for (BrowserTab tab : (List<BrowserTab>) tabStack.getTabs()) {
            tab.getTabButton().refreshDrawableState();
        }
        View[] views = {navigateBackButton, navigateForwardButton, reloadButton, homeScreenButton, newTabButton,
                threeDotsButton, topRibbon, voiceSearchButton};
        for (View view : views) {
            view.refreshDrawableState();
        }
        addressBar.refreshStates();
    }

    /**
     * Closes a tab and picks a replacement from the index captured before removal. With tabs [A,
     * B, C], closing C (index 2) leaves size 2, so B is picked; closing B (index 1) picks C, which
     * moved to index 1. The replacement is shown only if the closed tab was current, and a new
     * home tab is created when none remain.
     */
    private void closeTab2(BrowserTab tabToReplace) {
        int index = tabStack.indexOf(tabToReplace);
        boolean replaceFocus = tabToReplace.getTabButton().isFocused();
        boolean replaceSelected = tabToReplace.hasContentFocus();
        if (!closeTab(tabToReplace)) {
            return;
        }

        BrowserTab replacingTab;
        if (tabStack.size() == 0) {
            replacingTab = createTab(null, false, null);
            showTab(replacingTab);
        } else {
            int idx = index == tabStack.size() ? index - 1 : index;
            replacingTab = tabStack.get(idx);
            if (tabToReplace == currentTab) {
                showTab(replacingTab);
            }
        }

        // Focus follows the closed tab: its tab-button focus moves to the replacement's button, or
        // its content focus moves to the content area.
        if (replaceFocus) {
            replacingTab.getTabButton().requestFocus();
        } else if (replaceSelected) {
            contentAnchor.requestFocus();
        }
    }

    /**
     * If tabStack.remove reports false, nothing else is touched; otherwise the tab button and
     * content are removed from the views and the tab is disposed.
     */
    private boolean closeTab(BrowserTab tab) {
        if (!tabStack.remove(tab, engine)) {
            return false;
        }

        tabRow.removeTab(tab.getTabButton());
        contentAnchor.removeView(tab.getContentContainer());
        tab.dispose();

        return true;
    }

    /**
     * Checks only the current tab's mode; buildTab gives this to every tab as its private-mode
     * provider.
     */
    private boolean hasPrivateTab() {
        return currentTab != null && currentTab.isPrivateTab();
    }

    /**
     * The limit comes from the cloud params. With a limit of 10 and 10 open tabs, a message is
     * shown and null is returned.
     */
    private BrowserTab createTab(String url, boolean isPrivate, WebContext initialContext) {
        if (tabStack.size() < cloudParams.getMaxItems()) {
            return buildTab(url, isPrivate, initialContext, null);
        }

        showToast(getString(R.string.notification_message_max_number_of_tabs));
        return null;
    }

    /**
     * Makes the tab current, applies the analytics opt-out for its privacy mode, stamps it with
     * the current time through setParentId, then shows either the home screen or its content,
     * activating a startup tab first.
     */
    private void selectTab(BrowserTab tab) {
        analytics.applyOptOut(tab.isPrivateTab());

        tab.setParentId(System.currentTimeMillis());

        currentTab = tab;
        if (tab.isOnHome()) {
            showHomeScreen();
        } else {
            if (currentTab.isStartupTab()) {
                currentTab.activate();
            }
            showTabContent(currentTab);
        }
        updateAddressBarForTab();
        addressBar.updatePrivateBrowsingIcon();

        refreshDrawableStates();
    }

    /**
     * Updates the address bar's security indicator from the current tab's SSL state; does nothing
     * without a tab.
     */
    private void updateAddressBarForTab() {
        if (currentTab != null) {
            addressBar.setSecurityLevel(currentTab.getSslState());
        }
    }

    /**
     * Assumes a current tab exists, since refreshFavicon is called on it without a null check.
     */
    private void refreshAfterTabSwitch() {
        updateToolbarState();
        updateNavigationButtons();
        updateAddressBarForTab();
        currentTab.refreshFavicon();
    }

    /**
     * Reload is enabled only on web pages and shows the stop icon while isFocusPending is true;
     * elsewhere it is disabled and reset to the reload icon. The focus chain is relinked because
     * the enabled state changed.
     */
    private void updateNavigationButtons() {
        if (currentTab != null && currentTab.isOnWebPage()) {
            reloadButton.setEnabled(true);
            if (currentTab.isFocusPending()) {
                reloadButton.setImageResource(R.drawable.ic_stop);
            } else {
                reloadButton.setImageResource(R.drawable.ic_reload);
            }
        } else {
            reloadButton.setEnabled(false);
            reloadButton.setImageResource(R.drawable.ic_reload);
        }

        updateNavigationFocus();
    }

    /**
     * Relinks left/right focus between the children of the address row, from the back button to
     * the address bar.
     */
    private void updateNavigationFocus() {
        FocusChain.linkFocusChain(
                addressRow, addressRow.indexOfChild(navigateBackButton), addressRow.indexOfChild(addressBar),
                (view, prevView, nextView) -> updateFocusIds(view, prevView, nextView)
        );
    }

    /**
     * A view with no predecessor points left to itself, which keeps left presses from leaving the
     * chain; the right link is set only when a next view exists.
     */
    private static void updateFocusIds(View currentView, View prevView, View nextView) {
        currentView.setNextFocusLeftId(prevView != null ? prevView.getId() : currentView.getId());
        if (nextView != null) {
            currentView.setNextFocusRightId(nextView.getId());
        }
    }

    /**
     * Without a current tab, the URL opens in a new tab instead.
     */
    private void loadUrlInCurrentTab(String url) {
        if (currentTab != null) {
            currentTab.loadUrl(url);
        } else {
            openTabForUrl(url, false, null);
        }
    }

    /**
     * Shows only this tab's content, hides every other tab and the shelves, and resumes
     * currentTab, which callers have already made this tab.
     */
    private void showTabContent(BrowserTab tab) {
        eventTracker.logScreenView(ScreenName.WEBPAGE);
        tab.getContentContainer().setVisibility(View.VISIBLE);
        for (BrowserTab otherTab : (List<BrowserTab>) tabStack.getTabs()) {
            if (otherTab != tab) {
                otherTab.getContentContainer().setVisibility(View.INVISIBLE);
            }
        }
        tabContentManager.getContentView().setVisibility(View.INVISIBLE);

        currentTab.resumeTab();
    }

    /**
     * Saves the state of the outgoing tab, then selects the new one and, once the toolbar exists,
     * fills in the address text and the buttons. Passing null, which happens when createTab
     * refused, leaves no current tab.
     */
    private void showTab(BrowserTab selectedTab) {
        BrowserTab tabToDiscard = currentTab;
        if (tabToDiscard != null) {
            discardTab(tabToDiscard);
        }

        if (selectedTab != null) {
            selectTab(selectedTab);
            if (topRibbon != null) {
                addressBarInput.setText(selectedTab.getDisplayUrl(currentTab.getUrl()));
                updateToolbarState();
                updateNavigationButtons();
            }
            selectedTab.getTabButton().toggle();
        } else {
            currentTab = null;
        }
    }

    /**
     * Scrolls the shelves to the start and shows them over every hidden tab, then saves the
     * current tab's state.
     */
    private void showHomeScreen() {
        eventTracker.logScreenView(ScreenName.BHS);
        tabContentManager.scrollToStart();
        tabContentManager.getContentView().setVisibility(View.VISIBLE);
        for (BrowserTab otherTab : (List<BrowserTab>) tabStack.getTabs()) {
            otherTab.getContentContainer().setVisibility(View.INVISIBLE);
        }

        currentTab.saveTabState();
    }

    /**
     * Only saves state and refreshes the security indicator; the actual discard happens through
     * BrowserTab.discard in discardBackgroundTabs.
     */
    private void discardTab(BrowserTab tab) {
        tab.saveTabState();
        updateAddressBarForTab();
    }

    /**
     * A data URL opens in a new tab right away once the engine is ready; before that it is kept as
     * the single pending link for openInitialTab.
     */
    private void handleIntentData(Intent intent) {
        String url = intent.getDataString();
        boolean isPrivate = intent.getBooleanExtra("open_in_private_mode", false);

        if (url != null) {
            if (engine.isInitialized()) {
                openTabForUrl(url, isPrivate, null);
            } else {
                pendingIntentLink = new Pair<>(url, isPrivate);
            }
        }
    }

    /**
     * Clicking the current tab's button opens its tab menu, clicking another tab's button switches
     * to it, and a long click always opens that tab's menu.
     */
    private void attachTabButton(BrowserTab tab) {
        TabButton tabButton = tab.getTabButton();
        tabRow.addTab(tabButton);
        tabButton.setOnClickListener(v -> onTabButtonClick(tab, v));
        tabButton.setOnLongClickListener(v -> onTabButtonLongClick(tab, v));
    }

    /**
     * Updates the zoom label only while the zoom menu is shown; otherwise the lookup finds nothing
     * and the update is skipped.
     */
    private void updateZoomPercentage(double zoom) {
        TextView zoomLabel = (TextView) drawerMenuContainer.findViewById(R.id.label_menu_zoom_percentage);
        if (zoomLabel != null) {
            zoomLabel.setText(getString(R.string.label_menu_zoom, ZoomLevels.toPercent(zoom)));
        }
    }

    private boolean isCurrentTabPrivate() {
        return currentTab != null && currentTab.isPrivateTab();
    }

    /**
     * Discards every tab except the current one, with an optional debug log line for each.
     */
    private void discardBackgroundTabs() {
        for (BrowserTab tab : (List<BrowserTab>) tabStack.getTabs()) {
            if (tab != currentTab) {
                if (debugUtil.isDebugFlagInstalled()) {
                    Log.d(TAG, "quarenex_DebugUtil: Discard tab: " + tab);
                }

                tab.discard();
            }
        }
    }

    /**
     * Searches from the newest tab down and returns the first non-private tab that has a cookie
     * manager, or null if there is none.
     */
    private BrowserTab findActiveTab() {
        for (int i = tabStack.size() - 1; i >= 0; --i) {
            BrowserTab tab = tabStack.get(i);
            if (!tab.isPrivateTab()) {
                if (tab.getCookieManager() != null) {
                    return tab;
                }
            }
        }

        return null;
    }

    private static boolean onTabButtonLongClick(BrowserTab tab, View v) {
        tab.showTabMenu();
        return true;
    }

    private void onTabButtonClick(BrowserTab tab, View v) {
        if (tab == currentTab) {
            tab.showTabMenu();
            return;
        }
        showTab(tab);
    }

    /**
     * NotificationController.showOnce decides whether the message is shown again; the result tells
     * whether it was.
     */
    private boolean showMessageDialog(String message) {
        NotificationController controller = NotificationController.getInstance();
        return controller.showOnce(getActivity().getWindow().getDecorView(), message);
    }

    /**
     * A restored tab is built from the saved record's URL and private flag and gets the record as
     * its restore state.
     */
    private BrowserTab openRestoredTab(CacheEntry record) {
        return buildTab(record.getUrl(), record.isPrivateTab(), null, record);
    }

    /**
     * Nothing is reopened on a first run or when no list was fetched. A record reopens only while
     * under the tab limit, and only when it is neither excluded nor private and save/restore is
     * enabled. Every other record is deleted through tabInfoRepository. Reopened tabs are
     * built but not shown, so the current tab stays in front.
     */
    private void restoreTabs(List savedTabs) {
        if (!isFirstRun && savedTabs != null) {
            for (CacheEntry record : (List<CacheEntry>) savedTabs) {
                // The limit is checked again for each record as tabs open. With a limit of 5, 2
                // open tabs and 4 eligible records, 3 are reopened and the 4th is deleted.
                if (tabStack.size() < cloudParams.getMaxItems() && !record.isBhs()
                        && !record.isPrivateTab() && isSaveRestoreTabsEnabled()) {
                    openRestoredTab(record);
                } else {
                    tabInfoRepository.deleteRecordAsync(record);
                }
            }
        }
    }

    /**
     * Builds a tab with everything it needs, adds it to tabStack and to the content area, and
     * returns it without showing it. It returns null only when there is no activity.
     */
    private BrowserTab buildTab(String url, boolean isPrivate, WebContext initialContext, CacheEntry tabInfo) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);


        BrowserTab.TabParams tabParams = new BrowserTab.TabParams();

        tabParams.webViewFactory = (() -> createWebViewFactory(activity));
        tabParams.context = activity;
        tabParams.tabActions = tabRowListener;
        tabParams.screenSize = screenSize;
        tabParams.privateModeProvider = () -> hasPrivateTab();
        tabParams.url = url;
        tabParams.handCursor = cursorHandBitmap;
        tabParams.arrowCursor = cursorArrowBitmap;
        // A tab starts on the home screen only when it has neither a URL nor an initial web
        // context from a window request.
        tabParams.startAtHome = (url == null && initialContext == null);
        tabParams.privateMode = isPrivate;
        tabParams.containerView = xtabButtons;
        tabParams.listener = tabListener;
        // Night mode is read when each tab is built, so toggling it affects tabs created after the
        // change; the dark-mode option also recreates the activity.
        tabParams.darkMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_NIGHT_MODE, false);
        tabParams.restoreState = tabInfo;
        tabParams.restoreContext = initialContext;

        BrowserTab tab = new BrowserTab(tabParams);

        tabStack.add(tab);
        // The tab row is only bound once the toolbar views exist
        if (topRibbon != null) {
            attachTabButton(tab);
        }
        contentAnchor.addView(tab.getContentContainer());
        return tab;
    }

    /**
     * Runs on the single-thread executor; the tab is opened through mainHandler because tab and
     * view work has to happen on the main thread.
     */
    private void loadCreditsPage() {
        final String creditsPath = HelpDocuments.getCreditsPath(getActivity());
        mainHandler.post(() -> this.openTabForUrl(creditsPath, false, null));
    }

    /**
     * Returns the new tab, or null when the tab limit was reached, as testRunner's callback
     * result.
     */
    private Object openUrlFromScript(String url) {
        BrowserTab tab = createTab(url, false, null);
        if (tab != null) {
            showTab(tab);
        }
        return tab;
    }

    /**
     * Pushes a menu fragment onto the drawer's child back stack, so stack depth equals menu depth.
     * If the drawer is already open, the new menu slides in and the focus in the menu underneath
     * is remembered; otherwise the focus before the drawer is saved and the drawer opens.
     */
    private void showDrawerFragment(Fragment fragment) {
        if (isDrawerOpen()) {
            fragment.setEnterTransition(new Slide(Gravity.RIGHT));

            final Fragment currentFragment = getChildFragmentManager()
                    .findFragmentById(R.id.drawer_menu_fragment_container);
            if (currentFragment != null) {
                // Remember the focused view to restore it when navigating back.
                focusedViewsByFragment.put(currentFragment, getActivity().getCurrentFocus());
            }
        } else {
            focusBeforeDrawer = getActivity().getCurrentFocus();
            drawerLayout.openDrawer(Gravity.END);
        }

        getChildFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.drawer_menu_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Adapts a plain view consumer into FocusableFragment callbacks, so submenus only need a bind
     * method.
     */
    private void showMenuWithConsumer(int layoutResId, Consumer<View> consumer) {
        showMenuFragment(layoutResId, new FocusableFragment.ViewCallbacks() {
            @Override
            public void onViewReady(View view) {
                consumer.accept(view);
            }
        });
    }

    /**
     * Builds the web view used by each tab; buildTab passes this as the tab's web-view factory.
     */
    private static VirtualCursorWebView createWebViewFactory(FragmentActivity activity) {
        VirtualCursorWebView webView = new VirtualCursorWebView(activity);
        return webView;
    }

    /**
     * bindZoomButtons runs first and snaps zoomLevel to the current page zoom, so initialZoomIndex
     * records the starting percent. On close the final percent is compared with it and a zoom
     * event is logged only if they differ, so zooming in and back out logs nothing.
     */
    private void showZoomMenu() {
        showMenuFragment(R.layout.menu_zoom, new FocusableFragment.ViewCallbacks() {
            private int initialZoomIndex;

            @Override
            public void onViewReady(View view) {
                bindZoomButtons(view);

                initialZoomIndex = ZoomLevels.toPercent(zoomLevel);
            }

            @Override
            public void onDestroyView() {
                Double zoom = ZoomLevels.nearestZoom(currentTab.getPageZoom());
                if (zoom != null) {
                    int zoomValue = ZoomLevels.toPercent(zoom);
                    if (zoomValue != initialZoomIndex) {
                        eventTracker.logZoom(zoomValue, analytics.getEntryPoint());
                    }
                }
            }
        });
    }

    /**
     * On the home screen, the favorite, zoom and page-security entries are hidden; on a web page
     * they are shown, and the favorite label matches the tab's state.
     */
    private void updateMainMenuItems(View menuView) {
        int visibility = currentTab.isOnHome() ? View.GONE : View.VISIBLE;

        Button favoriteButton = (Button) menuView.findViewById(R.id.main_menu_button_toggle_favorite);
        favoriteButton.setVisibility(visibility);
        favoriteButton.setText(currentTab.isFavorite() ? R.string.main_menu_remove_from_favorites : R.string.main_menu_add_to_favorites);

        menuView.findViewById(R.id.main_menu_button_zoom)
                .setVisibility(visibility);
        menuView.findViewById(R.id.main_menu_button_page_security)
                .setVisibility(visibility);
    }

    /**
     * Finds and wires the ribbon, the address bar with its suggestion list, the toolbar buttons
     * and the tab row. Every button gets a private-mode provider based on the current tab, so its
     * drawables follow private tabs.
     */
    private void bindToolbarViews(View view) {
        topRibbon = (Ribbon) view.findViewById(R.id.top_ribbon);
        topRibbon.setCurrentTabPrivateModeProvider(() -> isCurrentTabPrivate());

        addressBar = (AddressBar) view.findViewById(R.id.address_bar);
        addressBarInput = addressBar.getInputView();
        addressBarInput.setOnEditorActionListener(editorActionListener);

        suggestionAdapter = createSuggestionAdapter();
        addressBarInput.setSuggestionAdapter(suggestionAdapter);
        addressBarInput.setSuggestionsPopupEnabled(suggestionsEnabled);

        // Allow adjusting suggestion item titles when user input changes
        addressBarInput.addTextChangedListener(addressTextWatcher);

        reloadButton = (AddressRowButton) view.findViewById(R.id.content_reload);
        navigateBackButton = (AddressRowButton) view.findViewById(R.id.content_navigate_back);
        navigateForwardButton = (AddressRowButton) view.findViewById(R.id.content_navigate_forward);
        voiceSearchButton = (AddressRowButton) view.findViewById(R.id.voice_search);
        homeScreenButton = (AddressRowButton) view.findViewById(R.id.go_to_home_screen);
        threeDotsButton = (AddressRowButton) view.findViewById(R.id.three_dots);
        clearTextButton = (AddressRowButton) view.findViewById(R.id.address_bar_clear_text_button);

        addressBar.setCurrentTabPrivateModeProvider(() -> isCurrentTabPrivate());

        for (AddressRowButton button : Arrays.asList(
                reloadButton,
                navigateBackButton,
                navigateForwardButton,
                voiceSearchButton,
                homeScreenButton,
                threeDotsButton,
                clearTextButton)) {
            button.setOnClickListener(toolbarClickListener);
            button.setCurrentTabPrivateModeProvider(() -> isCurrentTabPrivate());
        }

        addressRow = (LinearLayout) view.findViewById(R.id.address_row);

        tabRow = (TabRow) view.findViewById(R.id.tab_row);

        newTabButton = (GenericButton) view.findViewById(R.id.new_tab);
        newTabButton.setOnClickListener(toolbarClickListener);
        newTabButton.setCurrentTabPrivateModeProvider(() -> isCurrentTabPrivate());

        xtabButtons = (LinearLayout) view.findViewById(R.id.xtab_buttons);

        // It is disabled by default until browser initialization completes
        topRibbon.setControlsEnabled(false);
    }

    /**
     * Hides this fragment and adds the share-usage screen to the activity's container on the back
     * stack; going back shows this fragment again, and onHiddenChanged restores focus. The bundle
     * flag marks that the screen was opened from the menu.
     */
    private void openShareUsageDataFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("open_sud_from_menu", true);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .hide(this)
                .add(
                        R.id.fragment_container_view,
                        ShareUsageDataFragment.class,
                        bundle
                )
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as openShareUsageDataFragment, for the terms-of-service screen.
     */
    private void openTermsOfServiceFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("open_tos_from_menu", true);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .hide(this)
                .add(
                        R.id.fragment_container_view,
                        TermsOfServiceFragment.class,
                        bundle
                )
                .addToBackStack(null)
                .commit();
    }

    /**
     * Each settings submenu opens only while the drawer is open.
     */
    private void showSettingsMenu(View settingsView) {
        int viewId = settingsView.getId();
        if (viewId == R.id.button_settings_general) {
            if (!isDrawerOpen()) return;
            showMenuWithConsumer(R.layout.menu_settings_general,
                    (View v) -> bindSettingsViews(v));
        } else if (viewId == R.id.button_settings_privacy) {
            if (!isDrawerOpen()) return;
            showMenuWithConsumer(R.layout.menu_settings_privacy,
                    (View v) -> bindPrivacyButtons(v));
        } else if (viewId == R.id.button_settings_accessibility) {
            if (!isDrawerOpen()) return;
            showMenuWithConsumer(R.layout.menu_settings_accessibility,
                    (View v) -> bindAccessibilitySettings(v));
        }
    }

    /**
     * Both general settings buttons go to onStartupSettingsClick, for clicks and D-pad keys.
     */
    private void bindSettingsViews(View settings) {
        List<PreferenceButton> settingsButtons = Arrays.asList(
                (PreferenceButton) settings.findViewById(R.id.button_settings_general_startup),
                (PreferenceButton) settings.findViewById(R.id.button_settings_general_search_engine)
        );
        for (PreferenceButton btn : settingsButtons) {
            btn.setOnClickListener(v -> this.onStartupSettingsClick(v));
            btn.setOnKeyListener(new ConsumerKeyListener(this::onStartupSettingsClick));
        }
    }

    /**
     * Returns true when a permission request was started, false when RECORD_AUDIO is already
     * granted.
     */
    private boolean checkRecordAudioPermission() {
        boolean isPermissionsRequired =
                getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;

        if (isPermissionsRequired) {
            requestRecordAudioPermission();
            return true;
        }
        return false;
    }

    /**
     * Builds the list of missing permissions and requests it with request code 1.
     */
    private void requestRecordAudioPermission() {
        List<String> permissions = new ArrayList<>();

        if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
    }

    private void bindAccessibilitySettings(View view) {
        Arrays.asList(
                R.id.button_settings_accessibility_text_size,
                R.id.button_settings_accessibility_text_scrolling_speed,
                R.id.button_settings_accessibility_menu_bar
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindAccessibilityClick);
    }

    private void bindSettingsClick(View view) {
        bindClickAndKey(view, (View v) -> showSettingsMenu(v));
    }

    private void bindPrivacyClick(View view) {
        bindClickAndKey(view, (View v) -> onPrivacyClick(v));
    }

    private void onPrivacyClick(View view) {
        int id = view.getId();
        if (id == R.id.button_settings_privacy_clear_history) {
            clearHistoryDialog();
        } else if (id == R.id.button_settings_privacy_clear_data) {
            clearPrivateDataDialog();
        }
    }

    private void bindStartupMenu(View view) {
        Arrays.asList(
                R.id.button_settings_general_startup_home_screen
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindStartupSettings);
    }

    private void bindStartupSettings(View view) {
        bindClickAndKey(view, (View v) -> bindStartupClickAyy(v));
    }

    /**
     * Binds the action and also marks the button as not implemented through
     * PreferenceButton.setNotImplemented.
     */
    private void bindAccessibilityClick(View view) {
        bindClickAndKey(view, (View v) -> onAccessibilityClick(v));
        ((PreferenceButton) view).setNotImplemented(true);
    }

    private void bindReportIssueClick(View view) {
        bindClickAndKey(view, this::showReportIssue);
    }

    /**
     * Resets all experimental data and rebinds the experimental menu view.
     */
    private void onBackToDefaultClick(View view, View v) {
        resetBrowserData(view);
    }

    /**
     * Order matters: the new mode is saved, experimental data is reset and the view rebound, and
     * only then are the other options enabled or disabled to match.
     */
    private void applyExperimentalToggle(View view, List<Integer> optionIds, CompoundButton button, boolean checked) {
        setExperimentalModeEnabled(checked);
        resetBrowserData(view);
        enableExperimentalViews(checked, view, optionIds);
    }

    /**
     * Keeps the clicked switch on, so clicking an active mode does not turn it off, then applies
     * that mode exclusively.
     */
    private void onExperimentalOptionClick(Switch modeButton, View view, DeviceSettings.DpadNavigationMode mode, View btn) {
        modeButton.setChecked(true);
        applyDpadNavigation(view, mode);
    }

    private void setExperimentalModeEnabled(boolean enable) {
        deviceSettings.setExptModeEnabled(enable);
    }

    private boolean isExperimentalModeEnabled() {
        return deviceSettings.isExptModeEnabled();
    }

    private void setSaveRestoreEnabled(boolean enable) {
        deviceSettings.setSaveRestoreTabsEnabled(enable);
    }

    private boolean isSaveRestoreTabsEnabled() {
        return deviceSettings.isSaveRestoreTabsEnabled();
    }

    /**
     * Refetches the shelves, clears the device overrides, the D-pad mode, the QA log, save/restore
     * and the texture flags, refreshes testRunner, then rebinds the menu so its switches show the
     * cleared values.
     */
    private void resetBrowserData(View backToDefault) {
        refetchContent();

        resetExperimentalState();

        deviceSettings.clearDpadNavigationStatus();
        deviceSettings.clearQaLogEnabled();
        deviceSettings.clearSaveRestoreTabs();
        clearExperimentalOverrides();

        testRunner.refreshState();

        bindExperimentalButtons(backToDefault);
    }

    /**
     * Despite the name, this binds a reminder button; the click opens the privacy policy or the
     * share-usage screen.
     */
    private void onShareDataClick(View shareDataView) {
        bindClickAndKey(shareDataView, (View btn) -> onShareDataReminderClick(btn));
    }

    private void onShareDataReminderClick(View btn) {
        int id = btn.getId();
        if (id == R.id.share_data_reminder_privacy_policy) {
            openPrivacyPolicy();
        }

        if (id == R.id.share_data_reminder_share_usage_data) {
            openShareUsageDataFragment();
        }
    }

    private void bindOverrideOptionClick(View view) {
        bindClickAndKey(view, this::onOverrideOptionClick);
    }

    /**
     * Ignored when the drawer is closed. Predefined opens a list of pairs; manufacturer and model
     * open validated prompt dialogs.
     */
    private void onOverrideOptionClick(View view) {
        if (!isDrawerOpen()) return;
        final int id = view.getId();
        if (id == R.id.button_about_experimental_mode_override_predefined) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_device_properties_override_predefined,
                    (View v) -> bindOverrideButtons(v));
        } else if (id == R.id.button_about_experimental_mode_override_manufacturer_manually) {
            showManufacturerOverrideDialog();
        } else if (id == R.id.button_about_experimental_mode_override_model_manually) {
            showModelOverrideDialog();
        }
    }

    /**
     * A predefined choice sets both overrides, manufacturer first and then model.
     */
    private void onPredefinedOverrideClick(DevicePropertiesProvider.ManufacturerModel override, View view) {
        setSettingsJson(override.manufacturer);
        setParamsJson(override.model);
    }

    private void onTextureViewVideosToggled(CompoundButton button, boolean isEnabled) {
        setTextureViewForVideos(isEnabled);
    }

    private void onTextureViewWebViewToggled(CompoundButton buttonView, boolean isChecked) {
        setTextureViewForWebView(isChecked);
    }

    /**
     * Each experimental entry opens its own submenu, except Crashlytics verification, which shows
     * a popup, and dark mode, which flips the night_mode preference and recreates the activity so
     * the change applies.
     */
    private void onAboutExperimentalClick(View btn) {
        int id = btn.getId();
        if (id == R.id.button_about_experimental_mode_browser_home_screen) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_browser_home_screen,
                    (View v) -> bindBrowserHomeScreen(v));
        } else if (id == R.id.button_about_experimental_mode_texture_view_overrides) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_texture_view_overrides,
                    (View v) -> bindTextureViewSettings(v));
        } else if (id == R.id.button_about_experimental_mode_dpad_navigation) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_dpad_navigation,
                    (View v) -> bindDarkModeButtons(v));
        } else if (id == R.id.button_about_experimental_mode_device_properties) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_device_properties,
                    (View v) -> bindDeviceProperties(v));
        } else if (id == R.id.button_about_experimental_mode_help_center) {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_help_center,
                    (View v) -> bindReportIssue(v));
        } else if (id == R.id.button_about_experimental_mode_crashlytics_verification) {
            showCrashlyticsDialog(btn.getContext());
        } else if (id == R.id.button_about_experimental_mode_dark_mode) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (prefs.getBoolean(KEY_NIGHT_MODE, false)) {
                prefs.edit().putBoolean(KEY_NIGHT_MODE, false).apply();
            } else {
                prefs.edit().putBoolean(KEY_NIGHT_MODE, true).apply();
            }

            getActivity().recreate();
        }
    }

    /**
     * searchEngineManager turns the text into a search URL for the selected engine.
     */
    private void loadFromSearch(String userInput) {
        String url = searchEngineManager.buildSearchUrl(userInput);
        loadUrlInCurrentTab(url);
    }

    private void submitAddressBar() {
        submitAddressBarText(addressBarInput.getText().toString());
    }

    /**
     * Text that is not a web URL, a known scheme or the credits URL is searched and logged as a
     * search; a single word such as "cats" takes the search path, while anything UrlUtils accepts
     * is loaded as typed.
     */
    private void submitAddressBarText(String text) {
        if (!UrlUtils.isWebUrl(text)
                && !UrlUtils.isKnownScheme(text)
                && !UrlUtils.isCreditsUrl(text)) {
            loadFromSearch(text);
            eventTracker.logSearch(text);
        } else {
            loadUrlInCurrentTab(text);
        }
    }

    /**
     * Relinks default focus navigation between the children of the given view.
     */
    private void setTextureViewFlags(View btn) {
        ViewGroup contentView = (ViewGroup) btn;
        FocusChain.linkChildrenFocusChain(contentView, FocusChain.defaultFocusLinker());
    }

    /**
     * On a first run, unless the test flag skips it, adds a help tab without showing it;
     * restoreTabsOnStart then shows the last tab, which is this help tab.
     */
    private void restoreFocus(boolean skipFirstRun) {
        if (!skipFirstRun && isFirstRun && HelpDocuments.getHelpPagePath(getActivity()) != null) {
            createTab(HelpDocuments.getHelpPagePath(getActivity()), false, null);
        }
    }

    /**
     * Popup for pages with a known scheme, which shows only a fixed message and an OK button that
     * gets focus.
     */
    private void showInnerPagePopup(View contentView, int whatEver, ViewGroup viewGroup) {
        PopupWindow popupWindow = new PopupWindow((LinearLayout) contentView,
                (int) getResources().getDimension(R.dimen.page_security_popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button positiveButton = (Button) contentView.findViewById(R.id.page_security_inner_page_positive_button);
        positiveButton.setOnClickListener(v -> dismissPopup(popupWindow, v));
        TextView infoView = (TextView) contentView.findViewById(R.id.page_security_inner_page_info);
        infoView.setText(R.string.page_security_inner_page_message);

        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        PopupUtils.applyDim(popupWindow);

        positiveButton.requestFocus();
    }

    /**
     * Inflates the popup layout off the main thread; pages with a known scheme get the simple
     * inner-page popup, and all other pages get the detailed one.
     */
    private void showPageSecurityPopup(BrowserTab tab) {
        AsyncLayoutInflater builder = new AsyncLayoutInflater(getActivity());
        if (UrlUtils.isKnownScheme(tab.getUrl())) {
            builder.inflate(R.layout.page_security_inner_page_popup, null,
                    this::showInnerPagePopup);
        } else {
            builder.inflate(R.layout.page_security_popup,
                    null, (contentView, whatEver, viewGroup) -> showPageSecurityPopupForTab(
                            tab, contentView, whatEver, viewGroup));
        }
    }

    /**
     * Fills the detailed security popup from the tab's origin, SSL state and certificate info
     * (index 0 certificate, index 1 issuer). States 1 and 3 get the red warning style with the
     * certificate sections hidden, 4 and 2 show certificate details with different icon and title,
     * and any other value shows the popup as inflated.
     */
    private void showPageSecurityPopupForTab(BrowserTab tab, View contentView, int whatEver, ViewGroup viewGroup) {
        PopupWindow popupWindow = new PopupWindow((LinearLayout) contentView,
                (int) getResources().getDimension(R.dimen.page_security_popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button positiveButton = (Button) contentView.findViewById(R.id.page_security_positive_button);
        positiveButton.setOnClickListener(v -> dismissPopupWindow(popupWindow, v));
        ImageView securityIcon = (ImageView) contentView.findViewById(R.id.page_security_dialog_icon);
        securityIcon.getBackground().setTintList(null);
        TextView securityTitle = (TextView) contentView.findViewById(R.id.page_security_title);
        TextView hostInfoView = (TextView) contentView.findViewById(R.id.page_security_host_info);
        hostInfoView.setText(tab.getOrigin());
        TextView securityInfoView = (TextView) contentView.findViewById(R.id.page_security_security_info);
        TextView certificateInfoView = (TextView) contentView.findViewById(R.id.page_security_certificate_info);
        TextView issuerInfoView = (TextView) contentView.findViewById(R.id.page_security_issuer_info);

        switch (tab.getSslState()) {
            case 1:
            case 3:
                securityIcon.setImageResource(R.drawable.ic_security_not_secure_warning);
                securityIcon.getBackground()
                        .setTint(getActivity().getColor(ThemeAttributes.resolveAttrResourceId(
                                R.attr.mid_candy_red, getActivity())));
                securityTitle.setTextColor(getActivity().getColor(ThemeAttributes.resolveAttrResourceId(
                        R.attr.mid_candy_red, getActivity())));
                securityTitle.setText(R.string.page_security_title_not_secure);
                securityInfoView.setText(R.string.connection_info_warning);

                contentView.findViewById(R.id.page_security_security_divider)
                        .setVisibility(View.GONE);
                contentView.findViewById(R.id.page_security_certificate_info_container)
                        .setVisibility(View.GONE);
                contentView.findViewById(R.id.page_security_issuer_info_container)
                        .setVisibility(View.GONE);

                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                PopupUtils.applyDim(popupWindow);

                positiveButton.requestFocus();
                return;
            case 4:
                securityIcon.setImageResource(R.drawable.ic_security_info);
                securityTitle.setText(R.string.page_security_title_not_secure);
                securityInfoView.setText(R.string.connection_info_warning);
                certificateInfoView.append(tab.getCertificateInfo()[0]);
                issuerInfoView.append(tab.getCertificateInfo()[1]);
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                PopupUtils.applyDim(popupWindow);

                positiveButton.requestFocus();
                return;
            case 2:
                securityIcon.setImageResource(R.drawable.ic_security_https_valid);
                securityTitle.setText(R.string.page_security_title_secure);
                securityInfoView.setText(R.string.connection_info_secure);
                certificateInfoView.append(tab.getCertificateInfo()[0]);
                issuerInfoView.append(tab.getCertificateInfo()[1]);
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                PopupUtils.applyDim(popupWindow);

                positiveButton.requestFocus();
                return;
        }
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        PopupUtils.applyDim(popupWindow);

        positiveButton.requestFocus();
    }

    private static void dismissPopup(PopupWindow popupWindow, View btn) {
        popupWindow.dismiss();
    }

    private static void dismissPopupWindow(PopupWindow popupWindow, View btn) {
        popupWindow.dismiss();
    }

    /**
     * The popup gets two actions: clearing history and closing every tab and opening a new one.
     */
    private void clearHistoryDialog() {
        new ClearDataPopup(
                getActivity(),
                getString(R.string.clear_history_title),
                getString(R.string.clear_history_message),
                this::clearAllTabsAndHistory,
                this::closeTabsAndOpenNew
        ).show(getActivity().getWindow().getDecorView());
    }

    private void clearPrivateDataDialog() {
        new ClearDataPopup(
                getActivity(),
                getString(R.string.clear_private_data_title),
                getString(R.string.clear_private_data_message),
                this::clearPrivateData,
                this::closeTabsAndOpenNew
        ).show(getActivity().getWindow().getDecorView());
    }

    /**
     * Closes tabs from the last index down so the indexes of the tabs still to close do not shift.
     * If all are gone, a new home tab is shown; if any removal was refused, the last remaining tab
     * is shown.
     */
    private void closeTabsAndOpenNew() {
        for (int i = tabStack.size() - 1; i >= 0; i--) {
            closeTab(tabStack.get(i));
        }
        BrowserTab tab;
        if (tabStack.size() == 0) {
            tab = createTab(null, false, null);
        } else {
            tab = tabStack.get(tabStack.size() - 1);
        }
        showTab(tab);
    }

    private void showNotYetAvailableToast() {
        showSnackbar(getString(R.string.functionality_not_yet_available), 3500L);
    }

    /**
     * Passes the drawer menu's focus state to the shelf controller's touch exploration.
     */
    protected void onDrawerMenuChangedInternal(boolean hasFocus) {
        if (tabContentManager != null) {
            tabContentManager.setTouchExploration(hasFocus);
        }
    }

    /**
     * Runs on every change to the drawer back stack. With exactly one entry that is the main menu,
     * its items are refreshed, which also happens when returning from a submenu; an empty stack
     * closes an open drawer.
     */
    private void onDrawerStateChanged() {
        int backStackCount = getChildFragmentManager().getBackStackEntryCount();
        if (backStackCount != 0) {
            if (backStackCount == 1) {
                View view = ((Fragment) getChildFragmentManager().getFragments().get(0)).getView();
                if (view != null && R.id.main_menu == view.getId()) {
                    updateMainMenuItems(view);
                }
            }
        } else if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Uses the injected context rather than the activity, so it can also run from the process-gone
     * callback.
     */
    private void setStartupHomeScreen() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_STARTUP, KEY_STARTUP_HOME_SCREEN);
        editor.apply();
    }

    /**
     * Toasts are snackbars shown for 3000 ms; errors and notices elsewhere use 3500 ms.
     */
    private void showToast(String message) {
        showSnackbar(message, 3000L);
    }

    private void showSnackbar(String message, long duration) {
        NotificationController.getInstance().show(getActivity().getWindow().getDecorView(), message, duration);
    }

    /**
     * Forgets all remembered menu focus, focuses the given view or else the view from before the
     * drawer, then pops every menu; the back stack listener then closes the drawer.
     */
    private void dismissMenuAndFocus(View viewToFocus) {
        focusedViewsByFragment.clear();
        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        } else if (focusBeforeDrawer != null) {
            focusBeforeDrawer.requestFocus();
        }
        focusBeforeDrawer = null;

        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Goes back one menu level. The second-to-last fragment is the menu being returned to, and its
     * remembered focus is restored; at the top level, focus goes back to the view from before the
     * drawer. After the last pop, the back stack listener closes the drawer.
     */
    private void focusPreviousView() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        View focusedView = null;
        if (fragments.size() > 1) {
            focusedView = focusedViewsByFragment.get(fragments.get(fragments.size() - 2));
        }
        if (focusedView != null) {
            focusedView.requestFocus();
        } else if (focusBeforeDrawer != null) {
            focusBeforeDrawer.requestFocus();
            focusBeforeDrawer = null;
        }
        getChildFragmentManager().popBackStack();
    }

    /**
     * Records the main menu as the analytics entry point, then handles the button. Actions that
     * leave the drawer dismiss it first; zoom, settings and about push submenus on top of the main
     * menu instead.
     */
    private void onMainMenuClick(View menuButton) {
        analytics.setEntryPoint(EntryPoint.MAIN_MENU);
        int id = menuButton.getId();
        if (id == R.id.main_menu_button_close_tab) {
            dismissMenuAndFocus(null);
            closeTab2(currentTab);
            return;
        }

        if (id == R.id.main_menu_button_toggle_favorite) {
            dismissMenuAndFocus(null);
            currentTab.toggleFavorite();
            return;
        }

        if (id == R.id.main_menu_button_zoom) {
            showZoomMenu();
            return;
        }

        if (id == R.id.main_menu_button_page_security) {
            dismissMenuAndFocus(null);
            showPageSecurityPopup(currentTab);
            return;
        }

        if (id == R.id.main_menu_button_new_tab) {
            eventTracker.logNewTab(EntryPoint.MAIN_MENU);
            openTabForUrl(null, false, null);
            dismissMenuAndFocus(addressBar);
            return;
        }

        if (id == R.id.main_menu_button_new_private_tab) {
            eventTracker.logNewPrivateTab(EntryPoint.MAIN_MENU);
            openTabForUrl(null, true, null);
            dismissMenuAndFocus(addressBar);
            return;
        }

        if (id == R.id.main_menu_button_settings) {
            eventTracker.logSettings();
            showMenuWithConsumer(R.layout.menu_settings, (View v) -> bindSettingsButtons(v));
            return;
        }
        if (id == R.id.main_menu_button_about) {
            // Closing the about menu resets the counter, so a partly completed count does not
            // carry over to the next visit.
            showMenuFragment(R.layout.menu_about, new FocusableFragment.ViewCallbacks() {
                @Override
                public void onViewReady(View view) {
                    bindCopyrightInfo(view);
                }

                @Override
                public void onDestroyView() {
                    experimentalCounter = 0;
                }
            });
            return;
        }

        if (id == R.id.main_menu_button_exit_browser) {
            PopupUtils.showExitDialog(ExitPoint.MENU, getActivity(), eventTracker, analytics);
            return;
        }
    }

    /**
     * The report-issue popup needs an accepted EULA; otherwise a reminder menu offers the privacy
     * policy and the share-usage screen.
     */
    public void showReportIssue(View view) {
        if (eulaPrefs.isAccepted()) {
            showReportIssuePopup(view);
        } else {
            showMenuWithConsumer(R.layout.menu_about_experimental_mode_share_data_reminder,
                    (View v) -> bindShareDataReminder(v));
        }
    }

    /**
     * Uses currentTab without a check, so it assumes a tab is shown.
     */
    public void showReportIssuePopup(View view) {
        BrowserTab tab = currentTab;
        new ReportIssuePopup(view.getContext(), tab.getDisplayUrl(tab.getUrl()))
                .show(getActivity().getWindow().getDecorView());
    }

    private void bindSettingsButtons(View view) {
        Arrays.asList(
                R.id.button_settings_general,
                R.id.button_settings_privacy,
                R.id.button_settings_accessibility
        ).stream()
                .map(view::<View>findViewById)
                .forEach(this::bindSettingsClick);
    }

    /**
     * The QA log switch writes through testRunner, which also provides the initial state.
     */
    private void onQaLogToggled(CompoundButton btn, boolean isChecked) {
        testRunner.setQaLogEnabled(isChecked);
    }

    private void onSaveRestoreToggled(CompoundButton btn, boolean isChecked) {
        setSaveRestoreEnabled(isChecked);
    }


    /**
     * Every main menu button, for both click and D-pad, goes through onMainMenuClick, which
     * branches on the id.
     */
    private void bindMainMenuViews(final View view) {
        bindClickAndKey(view.findViewById(R.id.main_menu_button_toggle_favorite), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_zoom), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_page_security), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_close_tab), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_new_tab), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_new_private_tab), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_settings), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_about), this::onMainMenuClick);
        bindClickAndKey(view.findViewById(R.id.main_menu_button_exit_browser), this::onMainMenuClick);
    }

    /**
     * Zoom in and out step from the tab's current zoom; at either end the step is null and nothing
     * changes. Cancel reapplies the zoom saved when the menu opened, and OK closes the drawer.
     */
    private void onZoomClick(View button) {
        if (currentTab == null) {
            return;
        }

        final int id = button.getId();

        if (id == R.id.button_zoom_in) {
            applyZoom(ZoomLevels.nextZoom(currentTab.getPageZoom()));
        } else if (id == R.id.button_zoom_out) {
            applyZoom(ZoomLevels.previousZoom(currentTab.getPageZoom()));
        } else if (id == R.id.button_zoom_cancel) {
            applyZoom(zoomLevel);
        } else if (id == R.id.button_zoom_ok) {
            dismissMenuAndFocus(null);
        }
    }

    /**
     * A null step is ignored; otherwise the tab's zoom and the label are updated together.
     */
    private void applyZoom(Double nextZoom) {
        if (nextZoom == null) {
            return;
        }

        currentTab.setPageZoom(nextZoom);
        updateZoomPercentage(nextZoom);
    }

    /**
     * Binds the four zoom buttons, then snaps and saves the starting zoom used by cancel and by
     * the close-time log.
     */
    private void bindZoomButtons(View zoom) {
        List<View> buttons = Arrays.asList(
                zoom.findViewById(R.id.button_zoom_in),
                zoom.findViewById(R.id.button_zoom_out),
                zoom.findViewById(R.id.button_zoom_cancel),
                zoom.findViewById(R.id.button_zoom_ok)
        );

        for (View btn : buttons) {
            bindClickAndKey(btn, this::onZoomClick);
        }
        restoreZoomLevel();
    }

    /**
     * Leaves zoomLevel unchanged when no nearest step is found.
     */
    private void restoreZoomLevel() {
        Double zoomLevel = ZoomLevels.nearestZoom(currentTab.getPageZoom());
        if (zoomLevel != null) {
            this.zoomLevel = zoomLevel;
            updateZoomPercentage(this.zoomLevel);
        }
    }

    /**
     * For each listed configuration file, copies the asset into the app data directory only if the
     * file is missing there, so existing copies are kept.
     */
    private void copyAssetFiles() {
        for (String fileName : (List<String>) ConfigurationFiles.CONFIG_FILE_NAMES) {
            File configurationFile = new File(getActivity().getDataDir() + File.separator + fileName);
            ConfigFileInstaller.copyAssetIfMissing(getActivity().getAssets(), "", fileName, configurationFile);
        }
    }

    // Opens the url passed via an Intent before the browser was initialized, or a new tab
    private void openInitialTab() {
        Pair link = pendingIntentLink;
        if (link != null) {
            String url = (String) link.first;
            Boolean isPrivate = (Boolean) link.second;
            pendingIntentLink = null;
            // createTab can return null at the tab limit or without an activity; showTab then
            // leaves no current tab.
            showTab(createTab(url, isPrivate, null));
        } else {
            showTab(createTab(null, false, null));
        }
    }

    /**
     * Reads the saved tabs now but restores them only when params arrive (paramsCallback), after
     * the initial tab and any help tab are open; the newest tab in the stack is the one shown.
     */
    private void restoreTabsOnStart(boolean skipFirstRun) {
        recentTabs = tabInfoRepository.getAllTabs();
        openInitialTab();
        restoreFocus(skipFirstRun);
        showTab(tabStack.get(tabStack.size() - 1));
        shouldRestoreTabs = true;
    }

    /**
     * Runs once the engine is ready. It enables the ribbon controls, starts thumbnails and creates
     * the three remote configurations, each of which reports through its callback, then opens the
     * startup tabs and starts watching the params.
     */
    protected void onBrowserInitialized() {
        topRibbon.setControlsEnabled(true);
        addressBar.requestFocus();

        // Used only for testing purposes
        boolean loadFallbackConfigurationFromFile = getActivity().getIntent().getBooleanExtra("fallback-configuration-for-testing", false);

        IdlingResourceManager.markIdle("BrowserInitialization");

        thumbnailManager.start(getActivity(), engine);

        // Used only for testing purposes
        boolean skipFirstRun = getActivity().getIntent().getBooleanExtra("skip-first-run", false);

        // The default shelves configuration is used either when the test flag skips a real first
        // run or when the fallback test flag is set; e.g. skip-first-run on a fresh install gives
        // true.
        boolean shouldGetDefaultConfig = (skipFirstRun && isFirstRun) || loadFallbackConfigurationFromFile;

        // Settings and params always pass true for this argument, while shelves pass the computed
        // shouldGetDefaultConfig.
        cachedBrowserConfiguration = new CachedRemoteBrowserConfiguration(getActivity(), this, "settings.json", true, isFirstRun, settingsCallback, deviceSettings);
        cachedShelvesConfiguration = new CachedRemoteShelvesConfiguration(getActivity(), this, "shelves.json", shouldGetDefaultConfig, isFirstRun, shelvesCallback, deviceSettings);
        cachedParams = new CachedRemoteParams(getActivity(), this, "defaultParams", true, isFirstRun, paramsCallback, deviceSettings);
        restoreTabsOnStart(skipFirstRun);

        paramsWatcher.observe((Consumer<ParamsWatcher.Status>) status -> onParamsChanged(status), getActivity().getIntent());
    }

    /**
     * ParamsWatcher's callback may arrive off the main thread, so the notification is moved to the
     * UI thread.
     */
    private void onParamsChanged(ParamsWatcher.Status status) {
        getActivity().runOnUiThread(() -> showParamsNotification(status));
    }

    // Notifies the user that the params were modified or restored
    private void showParamsNotification(ParamsWatcher.Status status) {
        if (status == ParamsWatcher.Status.MODIFIED) {
            showSnackbar(getString(R.string.notification_when_params_json_modified), 3500L);
        } else if (status == ParamsWatcher.Status.RESTORED) {
            showSnackbar(getString(R.string.notification_when_params_json_restored), 3500L);
        }
    }

    /**
     * Builds the two address bar suggestions: the first mirrors the typed text and loads it, and
     * the second is the add-to-home-screen action, which is not available yet.
     */
    private AddressBarInput.SuggestionAdapter createSuggestionAdapter() {
        List<AddressBarInput.Suggestion> items = new ArrayList<>();

        // The first item in the list is special, the title will get updated within text change listener
        items.add(new AddressBarInput.Suggestion("", this::loadUrlInCurrentTab));

        items.add(new AddressBarInput.Suggestion(getString(R.string.address_bar_option_add_page_to_home_screen), this::onAddToHomeScreenClick));

        return new AddressBarInput.SuggestionAdapter(getActivity(), items);
    }

    private void onAddToHomeScreenClick(String input) {
        showNotYetAvailableToast();
    }

    /**
     * Opens the startup submenu or the search engine list, each only while the drawer is open.
     */
    private void onStartupSettingsClick(View button) {
        final int id = button.getId();
        if (id == R.id.button_settings_general_startup) {
            if (!isDrawerOpen()) {
                return;
            }
            showMenuWithConsumer(R.layout.menu_settings_general_startup, (View v) -> bindStartupMenu(v));
        } else if (id == R.id.button_settings_general_search_engine) {
            if (!isDrawerOpen()) return;

            // The list opens with the saved engine preselected by its index in getEngineNames.
            int currentEngineId = searchEngineManager.getSavedEngineId();
            ArrayList<String> engineNames = searchEngineManager.getEngineNames();
            int selection = searchEngineManager.getIndexOfEngineId(currentEngineId);

            showSearchEngineMenu(R.string.label_menu_settings_general_search_engine,
                    new ListMenuFragment.ListMenuCallbacks() {
                        @Override
                        public void onViewReady(View contentView) {
                            // In the engine list, D-pad left on key up goes back one menu level
                            // while the drawer is open.
                            contentView.findViewById(android.R.id.list).setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                                    if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
                                        if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
                                            if (isDrawerOpen()) {
                                                focusPreviousView();
                                                return true;
                                            }
                                        }
                                    }
                                    return false;
                                }
                            });
                        }

                        @Override
                        public void onItemSelected(int optionIndex) {
                            // The chosen index is mapped back to an engine id and saved, then the
                            // menu goes back one level.
                            int engineID = searchEngineManager.getEngineIdAt(optionIndex);
                            searchEngineManager.setSearchEngine(engineID);
                            focusPreviousView();
                        }
                    }, engineNames, selection);
        }
    }

    /**
     * Shows a titled option list as a new drawer menu level.
     */
    private void showSearchEngineMenu(int titleResId, ListMenuFragment.ListMenuCallbacks callbacks,
                                      ArrayList<String> options, int selection) {
        String menuTitle = getResources().getString(titleResId);
        ListMenuFragment fragment = new ListMenuFragment(menuTitle, options, callbacks, selection);
        showDrawerFragment(fragment);
    }

    /**
     * Public thresholds: getExperimentalModeClickCount returns the same 20 that
     * showExperimentalRemainingMessage subtracts from, and getLongPressRepeatCount returns the
     * same 2 as the repeat check in onBackKeyEvent.
     */
    public static int getExperimentalModeHintStart() {
        return 10;
    }

    public static int getLongPressRepeatCount() {
        return 2;
    }

    public static int getExperimentalModeClickCount() {
        return 20;
    }

    /**
     * D-pad handler for drawer items, shared by most menus; it acts only on key up.
     */
    class ConsumerKeyListener implements View.OnKeyListener {

        private final Consumer<View> consumer;

        public ConsumerKeyListener(Consumer<View> consumer) {
            this.consumer = consumer;
        }

        @Override
        public boolean onKey(View view, int keyCode, android.view.KeyEvent event) {
            if (event.getAction() != android.view.KeyEvent.ACTION_UP) {
                return false;
            }
            // Right runs the item's action; left goes back one menu level while the drawer is
            // open; every other key is left unhandled.
            switch (keyCode) {
                case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                    consumer.accept(view);
                    return true;
                case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isDrawerOpen()) {
                        focusPreviousView();
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return false;
            }
        }
    }
}
