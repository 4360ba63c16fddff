package com.norsavex.core.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavex.core.browser.ui.tab.BrowserTab;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.browser.ShelfController2;
import app.browser.ShelfItem;
import app.browser.ShelfItem2;

/**
 * The host's part of starting the app under Robolectric: the binding to the browser service
 * delivers BundledBrowserService's binder (Robolectric starts no bound service by itself), the main
 * looper runs, and what is on screen can be described and drawn.
 */
final class AppStart {
    private AppStart() {
    }

    /**
     * Creates BundledBrowserService and hands its binder to every bind to it. As on a device, an
     * unbind reports no disconnection (Android reports one only when the service's process dies).
     */
    static void bindBrowserService() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        IBinder service = Robolectric.buildService(BundledBrowserService.class).create().get()
                .onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BundledBrowserService.class),
                service);
    }

    /**
     * Names the app's process as Android's package parser does for an application without
     * android:process (its package name). Robolectric leaves it unset, and WorkManager then takes
     * the process for a secondary one and runs no work.
     */
    static void nameMainProcess() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.processName = info.packageName;
    }

    /**
     * Starts the configuration server with the files given (path to file) and points the endpoints
     * data that the app reads at it: the service on port 443, the host name carrying the port.
     */
    static ConfigServer hostConfigServer(Map<String, File> files) throws Exception {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        ConfigServer server = new ConfigServer(dataDir);
        files.forEach(server::serve);
        Files.write(new File(dataDir, "endpoints.json").toPath(), ("{\"serviceEndpoints\": [{\"service\": "
                + "\"vewd-browser-config\", \"hostname\": \"127.0.0.1:" + server.getPort() + "\", \"port\": \"443\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        return server;
    }

    static ActivityController<BrowserActivity> start(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    /** Idles the main looper until done holds (the service answers through posted tasks). */
    static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    /** Runs the looper until the browser screen is shown with at least one tab. */
    static BrowserFragment2 awaitBrowser(FragmentActivity activity) {
        runUntil(() -> shown(activity) instanceof BrowserFragment2
                && !tabs((BrowserFragment2) shown(activity)).isEmpty());
        return shown(activity) instanceof BrowserFragment2 ? (BrowserFragment2) shown(activity) : null;
    }

    /** The three dots open the drawer; Robolectric does not run its animation, so it ends here. */
    static void openMainMenu(FragmentActivity activity) {
        activity.findViewById(R.id.three_dots).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerLayout drawer = activity.findViewById(R.id.chrome_root);
        drawer.openDrawer(Gravity.END, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end: it moves as it is drawn, and Robolectric draws nothing by itself. */
    static void settleDrawer(FragmentActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Android's part on registering a network callback: it hears at once of the network that is
     * up. Robolectric only records the callbacks.
     */
    static void reportNetwork() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long homeTabs(BrowserFragment2 browser) {
        return tabs(browser).stream().filter(BrowserTab::isOnHome).count();
    }

    static List<BrowserTab> tabs(BrowserFragment2 browser) {
        unnamed.TabStack stack = ReflectionHelpers.getField(browser, "tabStack");
        return stack.getTabs();
    }

    static BrowserTab currentTab(BrowserFragment2 browser) {
        return ReflectionHelpers.getField(browser, "currentTab");
    }

    /**
     * The fragment shown, and for the browser its address bar, tabs, current title and the home screen's shelves
     * with their tiles.
     */
    static String describe(FragmentActivity activity) {
        Fragment fragment = shown(activity);
        StringBuilder out = new StringBuilder();
        out.append("fragment: ").append(fragment == null ? "none" : fragment.getClass().getSimpleName()).append('\n');
        if (fragment instanceof BrowserFragment2) {
            BrowserFragment2 browser = (BrowserFragment2) fragment;
            AddressBarInput input = activity.findViewById(R.id.address_bar_input);
            out.append("address bar: \"").append(input == null ? "" : input.getText()).append("\"\n");
            List<BrowserTab> tabs = tabs(browser);
            out.append("tabs: ").append(tabs.size()).append('\n');
            for (BrowserTab tab : tabs) {
                out.append(tab == currentTab(browser) ? "  * " : "    ")
                        .append(tab.isOnHome() ? "home screen" : tab.getUrl())
                        .append(" | ").append(tab.getTabButton() == null ? "" : tab.getTabButton().getText())
                        .append('\n');
            }
            BrowserTab current = currentTab(browser);
            out.append("title: ").append(current == null || current.getTabButton() == null
                    ? "" : current.getTabButton().getText()).append('\n');
            out.append("home screen shelves:\n").append(shelves(browser));
        }
        return out.toString();
    }

    /** The home screen's shelves, a line each: its title and its tiles' titles. */
    static String shelves(BrowserFragment2 browser) {
        ShelfController2 home = ReflectionHelpers.getField(browser, "tabContentManager");
        StringBuilder out = new StringBuilder();
        for (Object row : ((ListAdapter<?, ?>) ((RecyclerView) home.getContentView()).getAdapter()).getCurrentList()) {
            ShelfItem2 shelf = (ShelfItem2) row;
            out.append("  ").append(shelf.getTitle()).append(": ").append(((List<?>) shelf.getItems()).stream()
                    .map(tile -> ((ShelfItem) tile).getTitle()).collect(Collectors.joining(", "))).append('\n');
        }
        return out.toString();
    }

    /** Draws the activity's window into a PNG. */
    static File screenshot(FragmentActivity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
