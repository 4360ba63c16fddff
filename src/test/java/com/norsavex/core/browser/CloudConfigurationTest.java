/*
 * Starts the app as a second start, reports the network as up, and compares the home screen's
 * shelf titles, read from the view tree, against the bundled list or what a local ConfigServer
 * serves. Without an endpoints file, or with one listing no services, the bundled shelf stays.
 * When the server serves a "shelves" file, its shelves replace the bundled ones, and tiles without
 * a url are dropped. A later 404 leaves the stored shelves shown. A default uncaught-exception
 * handler gathers crashes from any thread, so a failing background fetch shows up in an assertion
 * instead of being lost.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eula.EulaPrefs;

/** The home screen's shelves: bundled with the app, replaced by the configuration server's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which Conscrypt's EC parameters break
public class CloudConfigurationTest {
    /** The bundled shelves that have tiles on a fresh install. */
    private static final List<String> BUNDLED = List.of("featured");

    /**
     * Filled by the default handler from whichever thread throws; each test expects it to stay
     * empty.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    /**
     * Saved so stopServer can put back the JVM-wide handler for later tests.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Stays null in tests that serve nothing, which is why stopServer checks before closing.
     */
    private ConfigServer server;

    @Before
    public void secondStartOnline() {
        // A thread's uncaught exception ends the app's process on a device.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This replaces the default handler for every thread in the JVM, not only the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Bound before any start, since Robolectric starts no bound service itself.
        AppStart.bindBrowserService();
        // These values make the start skip terms and setup and go straight to the browser.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("accepted_tos_version", 3).putBoolean("first_run", false).apply();
        new EulaPrefs(RuntimeEnvironment.getApplication()).setSetupCompleted(true);
    }

    @After
    public void stopServer() {
        // Restored first, so the handler is put back even if closing the server throws.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void withoutAnEndpointTheBundledShelvesAreShown() {
        Activity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.awaitBrowser((BrowserActivity) activity);
        // Tells every registered network callback that a network is up, which Robolectric
        // otherwise never does; without it the app would not hear that it is online.
        AppStart.reportNetwork();
        // With no crash, runUntil spends all 500 rounds of about 10 ms each before the assertions
        // run.
        AppStart.runUntil(() -> !crashes.isEmpty()); // the fetch's time to fail, if it does
        assertEquals(BUNDLED, shelfTitles(activity));
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void anEndpointsFileWithoutServicesKeepsTheBundledShelves() throws Exception {
        // An endpoints file that parses but has no serviceEndpoints entry, so there is nothing to
        // fetch from.
        Files.write(new File(RuntimeEnvironment.getApplication().getDataDir(), "endpoints.json").toPath(),
                "{}".getBytes(StandardCharsets.UTF_8));
        Activity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.awaitBrowser((BrowserActivity) activity);
        AppStart.reportNetwork();
        AppStart.runUntil(() -> !crashes.isEmpty());
        assertEquals(BUNDLED, shelfTitles(activity));
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void theServersShelvesReplaceTheBundledOnes() throws Exception {
        assertEquals(List.of("Sports"), shelfTitles(startWithServedShelves()));
    }

    @Test
    public void aServedTileWithoutAUrlIsLeftOut() throws Exception {
        File shelves = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served-shelves.json");
        // The first tile, "Soon", has no url; the second has one, so only "Scores" is expected to
        // survive.
        Files.write(shelves.toPath(), ("{\"shelves\": [{\"title\": \"Sports\", \"type\": \"static\", \"items\": "
                + "[{\"title\": \"Soon\"}, {\"title\": \"Scores\", \"url\": \"https://scores.example.com/\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The map key is the path the server answers on, which is recorded as "/shelves" in
        // getRequests.
        server = AppStart.hostConfigServer(Map.of("shelves", shelves));
        Activity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        BrowserFragment2 browser = AppStart.awaitBrowser((BrowserActivity) activity);
        AppStart.reportNetwork();
        AppStart.runUntil(() -> shelfTitles(activity).equals(List.of("Sports")));
        // AppStart.shelves writes each shelf as two spaces, its title, a colon and its tiles
        // joined by commas, so one kept tile gives exactly this line.
        assertEquals("  Sports: Scores\n", AppStart.shelves(browser));
    }

    @Test
    public void anErrorFromTheServerKeepsTheStoredShelves() throws Exception {
        Activity activity = startWithServedShelves();
        // Closed before the replacement server is started, because hostConfigServer rewrites
        // endpoints.json to point at the new server's port.
        server.close();
        server = AppStart.hostConfigServer(Map.of()); // answers 404

        // A day later the shelves are fetched again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        // idleFor above only advances the main looper's clock; this waits for the refetch request
        // to actually reach the new server.
        AppStart.runUntil(() -> !server.getRequests().isEmpty());
        AppStart.runUntil(() -> false); // time for the answer to be handled and anything stored to show
        // Exactly one request, for the shelves path, reached the replacement server.
        assertEquals(List.of("/shelves"), server.getRequests());
        // The 404 left the stored "Sports" shelf in place instead of falling back to the bundled
        // one.
        assertEquals(List.of("Sports"), shelfTitles(activity));
    }

    /** Starts the app with the server serving one shelf, and waits until it is shown (and stored). */
    private Activity startWithServedShelves() throws Exception {
        // Written to the cache dir, and then served from there by ConfigServer.
        File shelves = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served-shelves.json");
        Files.write(shelves.toPath(), ("{\"shelves\": [{\"title\": \"Sports\", \"type\": \"static\", \"items\": "
                + "[{\"title\": \"Scores\", \"url\": \"https://scores.example.com/\"}]}]}").getBytes(StandardCharsets.UTF_8));
        server = AppStart.hostConfigServer(Map.of("shelves", shelves));

        Activity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)).get();
        AppStart.awaitBrowser((BrowserActivity) activity);
        AppStart.reportNetwork();
        // Waits until the served shelf has replaced the bundled one before returning the activity.
        AppStart.runUntil(() -> shelfTitles(activity).equals(List.of("Sports")));
        return activity;
    }

    /**
     * Reads titles from the views on screen instead of the adapter, so a test passes only when the
     * shelves are actually drawn.
     */
    private static List<String> shelfTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Matches by view id, so every view with the shelf-title id counts, wherever it sits in
        // the tree.
        if (view.getId() == R.id.home_screen_shelf_title) {
            titles.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, so titles come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
