/*
 * Walks a fresh install through the first-run screens: terms, then usage-data sharing, then the
 * browser with one home tab. Accepting the terms stores version 3, and accepting setup records
 * setup completed with sharing accepted. A second test stores the terms version beforehand, so the
 * start opens straight at the sharing screen, and declining there still completes setup and
 * reaches the browser.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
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

import app.eula.ShareUsageDataFragment;
import app.eula.TermsOfServiceFragment;
import eula.EulaPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class FirstRunTest {
    /**
     * Each test starts the activity, which needs the service's binder, and Robolectric binds
     * nothing by itself.
     */
    @Before
    public void bindBrowserService() {
        AppStart.bindBrowserService();
    }

    @Test
    public void firstRunGoesThroughTermsAndSetupToTheBrowserWithAHomeTab() {
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        // Idling runs the posted fragment transaction, so the right screen is shown before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.shown(activity) instanceof TermsOfServiceFragment);

        AppStart.shown(activity).requireView().findViewById(R.id.terms_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The terms version is stored as soon as accept is clicked, before setup is finished.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("accepted_tos_version", 0));
        assertTrue(AppStart.shown(activity) instanceof ShareUsageDataFragment);

        AppStart.shown(activity).requireView().findViewById(R.id.setup_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EulaPrefs prefs = new EulaPrefs(activity);
        assertTrue(prefs.isSetupCompleted());
        assertTrue(prefs.isShareDataAccepted());

        // awaitBrowser is needed here because the browser only appears after the service answers
        // through posted tasks.
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        assertEquals(1, AppStart.homeTabs(browser));
    }

    @Test
    public void declinedUsageSharingStillCompletesSetup() {
        // Terms are stored but setup is not, so the start skips the terms screen and opens on the
        // sharing screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("accepted_tos_version", 3).apply();
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.shown(activity) instanceof ShareUsageDataFragment);

        AppStart.shown(activity).requireView().findViewById(R.id.setup_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EulaPrefs prefs = new EulaPrefs(activity);
        assertTrue(prefs.isSetupCompleted());
        // Declining records false while still marking setup as completed.
        assertEquals(false, prefs.isShareDataAccepted());
        assertNotNull(AppStart.awaitBrowser(activity));
    }
}
