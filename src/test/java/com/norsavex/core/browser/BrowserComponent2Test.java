/*
 * Builds the plain BrowserApp, without the per-test resets of FreshBrowserApp or the SDK process
 * shadow, and checks what its dependency component supplies. It checks the fields injected into
 * the app, and that a "EULA" extra handled by the eula manager records both terms and setup. It
 * checks that separate injection calls share one search provider and one engine instance, and that
 * HistoryManager stores a favourite in the app's database.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.db.favorites.HistoryManager;
import app.db.favorites.TabInfo;

import eula.EulaPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class BrowserComponent2Test {
    /**
     * Taken from Robolectric's application, which the Config annotation makes a BrowserApp, so the
     * cast holds.
     */
    private BrowserApp app;

    @Before
    public void setUp() {
        app = (BrowserApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // HistoryManager.getInstance keeps one instance; resetting it after each test stops an
        // instance bound to this test's app from reaching the next test in the same JVM.
        HistoryManager.resetInstance();
    }

    @Test
    public void componentInjectsBaseApp() {
        assertNotNull(app.eventTracker);
        assertNotNull(app.analyticsGate);
        assertNotNull(app.recommendationsUpdater);
        // The injected lifecycle field must be the very object getLifecycle returns, not an equal
        // copy.
        assertSame(app.getLifecycle(), app.lifecycle);
    }

    @Test
    public void eulaExtraAcceptedCompletesFirstRun() {
        // A single intent with the "EULA" extra set to true finishes both steps that first run
        // otherwise takes on two screens.
        app.eulaManager.handleIntent(new Intent().putExtra("EULA", true));

        EulaPrefs prefs = new EulaPrefs(app);
        assertTrue(prefs.isAccepted());
        assertTrue(prefs.isSetupCompleted());
        // 3 is the same version that accepting the terms screen stores in FirstRunTest.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("accepted_tos_version", 0));
    }

    @Test
    public void injectorsShareProcessWideInstances() {
        BrowserComponent component = app.getComponent();

        LocaleChangeReceiver localeReceiver = new LocaleChangeReceiver();
        component.injectLocaleChangeReceiver(localeReceiver);
        DefaultPreferences preferences = new DefaultPreferences(app);
        assertNotNull(localeReceiver.searchProvider);
        // DefaultPreferences is built directly here, yet its searchEngines must be the instance
        // injected into the receiver, showing the component hands out one shared object.
        assertSame(localeReceiver.searchProvider, preferences.searchEngines);

        RunOnInstallReceiver installReceiver = new RunOnInstallReceiver();
        component.injectRunOnInstallReceiver(installReceiver);
        BrowserFragment fragment = new BrowserFragment();
        component.injectBrowserFragment(fragment);
        assertNotNull(installReceiver.engine);
        // Two different injection methods must give the receiver and the fragment one engine
        // instance.
        assertSame(installReceiver.engine, fragment.engine);
    }

    @Test
    public void historyManagerStoresFavoriteInAppDatabase() throws Exception {
        HistoryManager manager = HistoryManager.getInstance(app);
        manager.addEntry("Example", "https://example.com/");

        // The lookup runs on the manager's own executor, and get() blocks until it returns, so the
        // assertion reads its result.
        TabInfo stored = manager.executor.submit(
                () -> manager.db.favoritesDao().findByUrl("https://example.com/")).get();
        assertEquals("Example", stored.getTitle());
    }
}
