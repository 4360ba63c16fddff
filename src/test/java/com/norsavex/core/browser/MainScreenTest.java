/*
 * Starts BrowserActivity through AppStart with skip-first-run set and drives it the way a user
 * would, by clicks, D-pad key events and address-bar input. It then checks preferences, tab lists,
 * tab URLs and the text of the latest popup. Every step shares the main looper: clicks and key
 * events are followed by idle() so that posted work runs before the next assertion, and runUntil
 * waits where a result arrives later. Pages that tests point at are registered with
 * EnginePage.serve before the activity is started with their URL.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.sdk.EnginePage;
import com.norsavex.core.sdk.ShadowBrowserProcess;
import com.norsavex.core.sdk.ShadowOmiWebWindowAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import app.cursor.VirtualCursorWebView;

/**
 * The main screen as a user drives it: drawer settings, dark mode, closing tabs, and what pages do
 * (links, security level, downloads, permission requests, certificate errors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class MainScreenTest {
    /**
     * Runs before every test, so the service is bound before any AppStart.start call below.
     */
    @Before
    public void bindBrowserService() {
        AppStart.bindBrowserService();
    }

    @Test
    public void settingsGeneralFocusesItsFirstRowAndSavesTheStartupPage() {
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.openMainMenu(activity);
        click(activity, R.id.main_menu_button_settings);
        click(activity, R.id.button_settings_general);
        // Opening the General page is expected to move focus to its first row, the startup button,
        // without any key press.
        assertTrue(activity.findViewById(R.id.button_settings_general_startup).isFocused());

        click(activity, R.id.button_settings_general_startup);
        click(activity, R.id.button_settings_general_startup_home_screen);
        // The null default makes the assertion fail when no value was written under the startup
        // key.
        assertEquals("startup_home_screen",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("startup", null));
    }

    @Test
    public void settingsAccessibilityFocusesItsFirstRowAndTellsItIsNotYetAvailable() {
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.openMainMenu(activity);
        click(activity, R.id.main_menu_button_settings);
        click(activity, R.id.button_settings_accessibility);
        View textSize = activity.findViewById(R.id.button_settings_accessibility_text_size);
        assertTrue(textSize.isFocused());
        // Before any click, the row's value field already shows the not-available string.
        assertEquals(activity.getString(R.string.preference_button_value_not_available),
                ((TextView) textSize.findViewById(R.id.preference_button_value)).getText().toString());

        click(activity, R.id.button_settings_accessibility_text_size);
        // notification() reads the latest popup, so it must come straight after the click that
        // raised it.
        assertEquals(activity.getString(R.string.functionality_not_yet_available), notification());
    }

    @Test
    public void aSearchEnginePickedInSettingsRunsTheNextSearch() {
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.openMainMenu(activity);
        click(activity, R.id.main_menu_button_settings);
        click(activity, R.id.button_settings_general);
        click(activity, R.id.button_settings_general_search_engine);
        ListView engines = activity.findViewById(android.R.id.list);
        // Stays -1 when no entry equals Bing; when there are duplicates, the loop keeps the last
        // match.
        int bing = -1;
        for (int i = 0; i < engines.getCount(); i++) {
            if ("Bing".equals(engines.getItemAtPosition(i)))
                bing = i;
        }
        // getChildAt counts attached rows, so it matches the adapter position only while the list
        // shows its first item at the top.
        engines.performItemClick(engines.getChildAt(bing), bing, bing);
        // Lets the choice be handled before the address bar is used, so the search below runs with
        // the newly picked engine.
        idle();

        AddressBarInput input = activity.findViewById(R.id.address_bar_input);
        input.setText("cats and dogs");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        AppStart.runUntil(() -> AppStart.currentTab(browser).getUrl().contains("bing"));
        // Spaces in the query are encoded as plus signs: "cats and dogs" becomes q=cats+and+dogs.
        assertEquals("https://www.bing.com/search?q=cats+and+dogs", AppStart.currentTab(browser).getUrl());
    }

    @Test
    public void darkModeBringsTheActivityBackDark() {
        // Written before the activity starts, so the preference is already stored when the About
        // menu is walked.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("expt_mode_enabled", true).apply();
        ActivityController<BrowserActivity> controller = startBrowser(new Intent(Intent.ACTION_MAIN));
        BrowserActivity activity = controller.get();
        AppStart.openMainMenu(activity);
        click(activity, R.id.main_menu_button_about);
        click(activity, R.id.button_about_experimental_mode);
        click(activity, R.id.button_about_experimental_mode_dark_mode);

        // The controller now returns a new instance, because the dark-mode click recreated the
        // activity; assertNotSame proves the recreation.
        BrowserActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        // awaitBrowser on the new instance shows that the recreated activity hosts the browser
        // fragment again.
        assertTrue(AppStart.awaitBrowser(recreated) instanceof BrowserFragment2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(recreated).getBoolean("night_mode", false));
    }

    @Test
    public void aClosedTabStaysClosedAfterARestart() {
        ActivityController<BrowserActivity> first = startBrowser(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/kept")));
        BrowserFragment2 browser = AppStart.awaitBrowser(first.get());
        AppStart.openMainMenu(first.get());
        click(first.get(), R.id.main_menu_button_new_tab);
        // The tab opened from the menu is the current one, so this is the tab that gets closed
        // later.
        BrowserTab closing = AppStart.currentTab(browser);
        AddressBarInput input = first.get().findViewById(R.id.address_bar_input);
        input.setText("https://example.com/closed");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Waits for the load, so the tab carries its own URL before it is closed.
        AppStart.runUntil(() -> "https://example.com/closed".equals(closing.getUrl()));
        // A click on the current tab's button opens its menu.
        closing.getTabButton().performClick();
        idle();
        // The latest popup is the tab menu that the tab-button click opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tab_button_menu_close_tab).performClick();
        idle();
        assertFalse(AppStart.tabs(browser).contains(closing));
        // Lets Room's writes for the close finish before the activity goes; without this, the
        // restart could read the tab list from before the close.
        settleDatabase();
        first.pause().stop().destroy();

        // Starts a new activity in the same test, so the tab list it shows can only come from what
        // was stored.
        BrowserActivity second = startBrowser(new Intent(Intent.ACTION_MAIN)).get();
        BrowserFragment2 restarted = AppStart.awaitBrowser(second);
        // Restored tabs can arrive after the fragment is up, so the test waits for the kept URL
        // before checking that the closed one is absent.
        AppStart.runUntil(() -> urls(restarted).contains("https://example.com/kept"));
        assertTrue(urls(restarted).contains("https://example.com/kept"));
        assertFalse(urls(restarted).contains("https://example.com/closed"));
    }

    @Test
    public void aLongPressOnALinkOpensItInANewTabFromThePageMenu() {
        EnginePage.serve("https://example.com/links").link(100, 100, 300, 150, "/next");
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/links"))).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        VirtualCursorWebView webView = pointAt(browser, 150, 120);
        // The tab count before the press; the menu's new-tab item should add exactly one.
        int tabs = AppStart.tabs(browser).size();

        long now = SystemClock.uptimeMillis();
        // The same down time is reused by the repeat and the up event below, so the three events
        // form one press.
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        activity.dispatchKeyEvent(down);
        // A repeat 600 ms later with FLAG_LONG_PRESS is what turns the press into a long press.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, now + 600, 1, KeyEvent.FLAG_LONG_PRESS));
        // changeAction keeps the down event's times, so the up ends the same press.
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        idle();
        // The page menu is expected to be the latest popup once the long press is released.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.page_menu_new_tab).performClick();

        AppStart.runUntil(() -> urls(browser).contains("https://example.com/next"));
        assertEquals(tabs + 1, AppStart.tabs(browser).size());
        assertTrue(urls(browser).contains("https://example.com/next"));
        // The web view of the page that was pressed is still in the window after the new tab
        // opens.
        assertTrue(webView.isAttachedToWindow());
    }

    @Test
    public void aCenterPressOfTheCursorOverALinkFollowsIt() {
        EnginePage.serve("https://example.com/links").link(100, 100, 300, 150, "/next");
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/links"))).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        pointAt(browser, 150, 120);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // A single tap is told from a double tap once the double-tap wait is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The load of /next is asynchronous, so the test waits until the current tab's URL ends
        // with it.
        AppStart.runUntil(() -> AppStart.currentTab(browser).getUrl().endsWith("/next"));
        assertEquals("https://example.com/next", AppStart.currentTab(browser).getUrl());
    }

    @Test
    public void aTypedHostLoadsOverHttpAndShowsAsNotSecureWhereHttpsShowsAsSecure() {
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/secure"))).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        BrowserTab tab = AppStart.currentTab(browser);
        // The state is 0 until the page's security level is known; the test waits for any other
        // value.
        AppStart.runUntil(() -> tab.getSslState() != 0);
        assertEquals(2, tab.getSslState());

        AddressBarInput input = activity.findViewById(R.id.address_bar_input);
        input.setText("example.com/b");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The same tab is expected to move from state 2 to state 1 once the typed URL loads.
        AppStart.runUntil(() -> tab.getSslState() == 1);
        assertEquals("http://example.com/b", tab.getUrl());
        assertEquals(1, tab.getSslState());
    }

    @Test
    public void whatAPageStartsIsAnsweredNo() throws Exception {
        byte[] certificate;
        try (InputStream in = getClass().getResourceAsStream("/expired.example.der")) {
            certificate = in.readAllBytes();
        }
        // Registers the address that answers with a certificate error, passing the certificate
        // bytes read above.
        EnginePage.serve("https://expired.example/").certificateError(-201, certificate);
        // The download area is served on the page that the activity opens; pointAt(50, 50) below
        // places the cursor inside it.
        EnginePage page = EnginePage.serve("https://example.com/media")
                .download(0, 0, 100, 100, "/movie.mp4");
        BrowserActivity activity = startBrowser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.com/media"))).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);

        pointAt(browser, 50, 50);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // A single centre press is acted on only after the 400 ms double-tap wait has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(activity.getString(R.string.download_feature_not_supported), notification());
        // The download is refused in place: the tab stays on the page it was on.
        assertEquals("https://example.com/media", AppStart.currentTab(browser).getUrl());

        // The returned number identifies the request, and the window's answer is looked up under
        // it below.
        long request = page.requestMediaAccess(false, true);
        idle();
        // Any window may hold the answer, so every window is searched for this request id; FALSE
        // means the request was refused.
        assertEquals(Boolean.FALSE, ShadowOmiWebWindowAndroid.windows().stream()
                .map(w -> w.permissionResponses.get(request)).filter(Objects::nonNull).findFirst().orElse(null));
        assertEquals(activity.getString(R.string.microphone_unavailable), notification());

        AppStart.currentTab(browser).loadUrl("https://expired.example/");
        // Waits until some window has recorded an answer to a certificate error.
        AppStart.runUntil(() -> ShadowOmiWebWindowAndroid.windows().stream()
                .anyMatch(w -> !w.certificateErrorResponses.isEmpty()));
        assertTrue(ShadowOmiWebWindowAndroid.windows().stream()
                .anyMatch(w -> w.certificateErrorResponses.containsValue(2)));
    }

    /**
     * Reads the message of whichever popup was shown last, whatever raised it.
     */
    private static String notification() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.notification_message)).getText().toString();
    }

    /**
     * Every start here skips the first-run screens and waits for the browser fragment. The
     * controller is returned so that tests can recreate or stop the activity.
     */
    private static ActivityController<BrowserActivity> startBrowser(Intent intent) {
        ActivityController<BrowserActivity> controller = AppStart.start(intent.putExtra("skip-first-run", true));
        AppStart.awaitBrowser(controller.get());
        return controller;
    }

    /** The page loaded, the cursor shown over x, y and the page focused, as D-pad moves leave it. */
    private static VirtualCursorWebView pointAt(BrowserFragment2 browser, int x, int y) {
        // A page counts as loaded once the tab has left the home screen and its security state is
        // no longer 0.
        AppStart.runUntil(() -> !AppStart.currentTab(browser).isOnHome()
                && AppStart.currentTab(browser).getSslState() != 0);
        // The web view is reached through reflection on the tab's getWebView.
        VirtualCursorWebView webView = ReflectionHelpers.callInstanceMethod(AppStart.currentTab(browser), "getWebView");
        // Focus goes to the page first, so that D-pad keys dispatched to the activity reach the
        // cursor.
        webView.requestFocus();
        webView.setVirtualCursorPosition(x, y);
        idle();
        return webView;
    }

    private static void click(BrowserActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    private static List<String> urls(BrowserFragment2 browser) {
        return AppStart.tabs(browser).stream().map(BrowserTab::getUrl).collect(Collectors.toList());
    }

    /** Room writes on its own executor; a read on the main thread waits for them. */
    private static void settleDatabase() {
        // Twenty rounds of idling and sleeping 20 ms, about 400 ms in all, give the write executor
        // time while posted main-thread work keeps running.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption restores the flag, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
