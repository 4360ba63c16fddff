/*
 * Checks that leaving the browser publishes sites as preview programs on a TV launcher channel. It
 * declares the live-TV feature, registers the TvProvider test double, names the main process and
 * binds the service. It then opens six view intents that alternate between two sites and waits
 * until the recommendations updater lists both as frequent. After that it pauses and stops the
 * activity and polls the provider until preview programs show up. It checks the programs' order
 * and that the first poster uri can be opened.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
public class LauncherChannelTest {
    @Test
    public void leavingTheBrowserPublishesTheRecentAndFrequentSitesToTheLauncherChannel() throws Exception {
        // Robolectric's package manager reports no system features unless set, so the live-TV
        // feature is declared here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        TvProvider tvProvider = TvProvider.register();
        // Without a process name, WorkManager takes this process for a secondary one and runs no
        // work.
        AppStart.nameMainProcess();
        AppStart.bindBrowserService();

        ActivityController<BrowserActivity> controller = AppStart.start(
                new Intent(Intent.ACTION_MAIN).putExtra("skip-first-run", true));
        BrowserFragment2 browser = AppStart.awaitBrowser(controller.get());
        // A site counts as frequent from three visits; a visit right after one to the same page
        // only updates that one.
        for (int i = 0; i < 6; i++) {
            // Even rounds give video and odd rounds news: video, news, video, news, video, news,
            // so each site gets three visits and news comes last.
            String url = i % 2 == 0 ? "https://video.example.net/" : "https://news.example.org/";
            int tabs = AppStart.tabs(browser).size();
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // Each view intent adds a tab, so a larger count means the visit was handled; each
            // wait is bounded by runUntil's 500 rounds.
            AppStart.runUntil(() -> AppStart.tabs(browser).size() > tabs);
        }
        Object updater = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "recommendationsUpdater");
        LiveData<List<?>> frequent = ReflectionHelpers.getField(updater, "frequentLiveData");
        // Two frequent entries means both sites reached three visits before the activity is left.
        AppStart.runUntil(() -> frequent.getValue() != null && frequent.getValue().size() == 2);
        // Pausing and then stopping is what leaving the browser means here.
        controller.pause().stop();

        List<String> programs = new ArrayList<>();
        List<String> posters = new ArrayList<>();
        AppStart.runUntil(() -> {
            // Both lists are cleared on every poll, so a retry does not add rows a second time.
            programs.clear();
            posters.clear();
            try (Cursor cursor = tvProvider.query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    programs.add(cursor.getString(cursor.getColumnIndexOrThrow("internal_provider_id")));
                    posters.add(cursor.getString(cursor.getColumnIndexOrThrow("poster_art_uri")));
                }
            }
            // Polling stops once any program exists, or after runUntil's rounds run out.
            return !programs.isEmpty();
        });
        // The recent site first, the featured shelves' sites, then the frequent one.
        assertEquals("https://news.example.org/", programs.get(0));
        // The last program is the frequent site, video, which is not the most recent visit.
        assertEquals("https://video.example.net/", programs.get(programs.size() - 1));
        // Sites without an icon of their own show the app's channel logo.
        try (InputStream poster = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse(posters.get(0)))) {
            // A read of zero or more means the poster uri led to at least one byte.
            assertTrue(poster.read() >= 0);
        }
    }
}
