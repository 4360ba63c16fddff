/*
 * Declares a dependency-injection component with twenty-seven inject methods, one for each target
 * type, each taking the object whose fields are to be filled, plus a nested factory that builds
 * the component. Which fields each method sets is decided by the class that implements this
 * interface.
 */
package com.norsavex.core.browser;

import android.content.Context;

import app.analytics.AnalyticsManager;
import app.analytics.EventTracker;
import app.browser.ShelfController;
import app.browser.ShelfController2;
import app.browser.ShelfItemViewHolder;
import app.browser.ThumbnailFetcher;
import app.browser.ThumbnailGenerator;
import app.cursor.VirtualCursorWebView;
import app.db.favorites.HistoryManager;
import app.db.favorites.PreferenceStore;

import com.norsavex.core.browser.configuration.CachedRemoteBrowserConfiguration;
import com.norsavex.core.browser.configuration.CachedRemoteParams;
import com.norsavex.core.browser.configuration.CachedRemoteShelvesConfiguration;
import com.norsavex.core.browser.launcherchannel.ChannelSynchronizer;
import com.norsavex.core.browser.ui.tab.BrowserTab;

import popups.CrashlyticsVerificationPopup;
import popups.ReportIssuePopup;

import recommendations.IconCache;

import unnamed.BrowserConfigStore;

public interface BrowserComponent {
    /**
     * Each inject method returns nothing, so its effect shows only in the fields it sets on the
     * object passed in.
     */
    void injectLocaleChangeReceiver(LocaleChangeReceiver localeChangeReceiver);

    void injectReportIssuePopup(ReportIssuePopup reportIssuePopup);

    void injectRunOnInstallReceiver(RunOnInstallReceiver runOnInstallReceiver);

    void injectShelfController2(ShelfController2 shelfController2);

    void injectThumbnailFetcher(ThumbnailFetcher thumbnailFetcher);

    /**
     * BrowserFragment2 is the type whose fields BrowserActivityInjector sets.
     */
    void injectBrowserFragment2(BrowserFragment2 browserFragment2);

    void injectRemoteBrowserConfiguration(CachedRemoteBrowserConfiguration cachedRemoteBrowserConfiguration);

    void injectBrowserActivity(BrowserActivity browserActivity);

    void injectChannelSynchronizer(ChannelSynchronizer channelSynchronizer);

    void injectVirtualCursorWebView(VirtualCursorWebView virtualCursorWebView);

    void injectPreferenceStore(PreferenceStore preferenceStore);

    void injectBrowserFragment(BrowserFragment browserFragment);

    void injectEventTracker(EventTracker eventTracker);

    void injectAnalyticsManager(AnalyticsManager analyticsManager);

    void injectRemoteShelvesConfiguration(CachedRemoteShelvesConfiguration cachedRemoteShelvesConfiguration);

    /**
     * BaseApp is the type that BaseAppInjector fills.
     */
    void injectBaseApp(BaseApp baseApp);

    void injectIconCache(IconCache iconCache);

    void injectHistoryManager(HistoryManager historyManager);

    void injectThumbnailGenerator(ThumbnailGenerator thumbnailGenerator);

    void injectShelfItemViewHolder(ShelfItemViewHolder shelfItemViewHolder);

    void injectCrashlyticsVerificationPopup(CrashlyticsVerificationPopup crashlyticsVerificationPopup);

    void injectRemoteParams(CachedRemoteParams cachedRemoteParams);

    void injectTab(BrowserTab browserTab);

    void injectShelfController(ShelfController shelfController);

    void injectBrowserConfigStore(BrowserConfigStore browserConfigStore);

    void injectDefaultPreferences(DefaultPreferences defaultPreferences);

    /**
     * BundledBrowserService is the type that BundledBrowserServiceInjector fills.
     */
    void injectBundledBrowserService(BundledBrowserService bundledBrowserService);

    /**
     * Builds a BrowserComponent. withContext returns a BrowserComponentFactory, so it can be
     * chained before create in one expression.
     */
    public interface BrowserComponentFactory {
        BrowserComponent create();

        BrowserComponentFactory withContext(Context context);
    }
}
