/*
 * Launches BrowserActivity with a test_browser_bench extra and checks which benchmark page a new
 * tab opens. The QA flag comes either from the experimental_mode_QA_Log extra or from the stored
 * qa_log_enabled preference. Each test waits for the extra tab and reads the current tab's URL.
 * The last test fills the tab list to 20 first, then delivers the bench intent to the running
 * activity with newIntent.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The QA hook that opens a browser benchmark named in the launch intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class QaBenchTest {
    @Before
    public void bindBrowserService() {
        AppStart.bindBrowserService();
    }

    @Test
    public void theQaFlagInTheLaunchIntentOpensTheBench() {
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN).putExtra("skip-first-run", true)
                .putExtra("experimental_mode_QA_Log", true).putExtra("test_browser_bench", "1")).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        // The bench opens in a tab of its own, so the test waits for a second tab before reading
        // the URL.
        AppStart.runUntil(() -> AppStart.tabs(browser).size() > 1);
        // The bench value "1" leads to JetStream.
        assertEquals("https://browserbench.org/JetStream/", AppStart.currentTab(browser).getUrl());
    }

    @Test
    public void theStoredQaFlagOpensTheBenchOnAColdStart() {
        // The flag is stored before the start, so this launch intent carries no QA extra.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("qa_log_enabled", true).apply();
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN).putExtra("skip-first-run", true)
                .putExtra("test_browser_bench", "2")).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        AppStart.runUntil(() -> AppStart.tabs(browser).size() > 1);
        // The bench value "2" leads to Speedometer 3.0.
        assertEquals("https://browserbench.org/Speedometer3.0/", AppStart.currentTab(browser).getUrl());
    }

    @Test
    public void aBenchAskedForWithEveryTabOpenKeepsTheCurrentTab() {
        ActivityController<BrowserActivity> controller = AppStart.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("skip-first-run", true));
        BrowserActivity activity = controller.get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        // 20 tabs is the tab limit without cloud params.
        for (int i = AppStart.tabs(browser).size(); i < 20; i++) {
            AppStart.openMainMenu(activity);
            activity.findViewById(R.id.main_menu_button_new_tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        BrowserTab shown = AppStart.currentTab(browser);

        // newIntent hands the QA intent to the running activity, which already has 20 tabs open.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("experimental_mode_QA_Log", true)
                .putExtra("test_browser_bench", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, AppStart.tabs(browser).size());
        // No tab was added and the current tab is the same object as before the intent.
        assertSame(shown, AppStart.currentTab(browser));
    }
}
