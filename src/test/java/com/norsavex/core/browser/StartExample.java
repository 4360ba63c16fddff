package com.norsavex.core.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start example (not a test; README's start command runs it): starts BrowserActivity the way
 * the launcher does, or with a VIEW intent for -Durl=..., answers the first-run screens with -DfirstRun=true
 * (else launches with skip-first-run), prints what is on screen and saves target/start-screen.png.
 * The host's parts: an Android TV with its TV provider, the network, and the configuration server
 * serving the shelves.json and settings.json of -DconfigDir=... (the bundled ones by default). On
 * leaving, it prints the app's launcher channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserProcess.class, qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the configuration server's TLS runs on the JDK's provider
public class StartExample {
    @Test
    public void start() throws Exception {
        AppStart.nameMainProcess();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        TvProvider tvProvider = TvProvider.register();
        AppStart.bindBrowserService();
        File configDir = new File(System.getProperty("configDir", "src/main/assets"));
        ConfigServer configServer = AppStart.hostConfigServer(Map.of(
                "shelves", new File(configDir, "shelves.json"), "settings", new File(configDir, "settings.json")));

        String url = System.getProperty("url", "");
        boolean firstRun = Boolean.getBoolean("firstRun");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!firstRun) {
            intent.putExtra("skip-first-run", true);
        }
        ActivityController<BrowserActivity> controller = AppStart.start(intent);
        BrowserActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        if (firstRun) {
            System.out.println(AppStart.describe(activity));
            click(activity, R.id.terms_accept);
            System.out.println(AppStart.describe(activity));
            click(activity, R.id.setup_accept);
        }
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);
        AppStart.reportNetwork();
        if (firstRun) { // skip-first-run on a first run keeps the bundled shelves and fetches none
            String bundled = AppStart.shelves(browser);
            AppStart.runUntil(() -> !configServer.getRequests().isEmpty());
            // The answer is stored, then shown.
            AppStart.runUntil(() -> !AppStart.shelves(browser).equals(bundled));
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(AppStart.describe(activity));
        File png = AppStart.screenshot(activity, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png.getPath());
        System.out.println("configuration server requests: " + configServer.getRequests());
        configServer.close();

        // Leaving the browser updates its launcher channel.
        controller.pause().stop();
        List<String> programs = new ArrayList<>();
        AppStart.runUntil(() -> {
            try (Cursor cursor = tvProvider.query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    programs.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                }
            }
            return !programs.isEmpty();
        });
        System.out.println("launcher channel: " + programs);
    }

    private static void click(BrowserActivity activity, int id) {
        View button = activity.findViewById(id);
        if (button != null) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
