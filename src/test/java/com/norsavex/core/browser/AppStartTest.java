package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.eula.TermsOfServiceFragment;
import eula.EulaPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class AppStartTest {
    @Before
    public void bindBrowserService() {
        AppStart.bindBrowserService();
    }

    @Test
    public void aSecondStartGoesStraightToTheBrowser() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("accepted_tos_version", 3).putBoolean("first_run", false).apply();
        new EulaPrefs(RuntimeEnvironment.getApplication()).setSetupCompleted(true);

        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        List<BrowserTab> tabs = AppStart.tabs(browser);
        assertEquals(1, tabs.size());
        assertTrue(tabs.get(0).isOnHome());
    }

    @Test
    public void skipFirstRunSkipsTermsAndSetup() {
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("skip-first-run", true)).get();
        assertNotNull(AppStart.awaitBrowser(activity));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("accepted_tos_version", 0));
    }

    @Test
    public void termsOpenedFromTheAboutMenuSitOverTheBrowserAndPopThemselves() {
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("skip-first-run", true)).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        ReflectionHelpers.callInstanceMethod(browser, "openTermsOfServiceFragment");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.shown(activity) instanceof TermsOfServiceFragment);
        assertTrue(browser.isHidden());

        AppStart.shown(activity).requireView().findViewById(R.id.terms_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(browser, AppStart.shown(activity));
        assertFalse(browser.isHidden());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("accepted_tos_version", 0));
    }
}
