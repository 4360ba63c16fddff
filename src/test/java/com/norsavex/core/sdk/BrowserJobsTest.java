/*
 * Drives browser-wide SDK calls against a real BundledBrowserService binder whose engine side is
 * replaced by shadows, and checks both what the app's callbacks receive and what those shadows
 * record. startBrowser clears both singletons and initializes a new Browser before each test. Work
 * crossing to the host and back is delivered through the main looper, so each step is followed by
 * idle() or runUntil, which pump it; an assertion made without pumping would see nothing yet.
 * Callbacks append to the shared seen list, and tests compare its exact order.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.norsavex.core.shared.IBrowserHost;
import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.chromium.content.browser.MediaSessionImpl;
import org.chromium.services.media_session.MediaMetadata;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's browser-wide jobs, called as an app calls them, with the engine stand-in's side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserProcess.class)
public class BrowserJobsTest {
    /**
     * Shared log of callback events in arrival order; several tests assert the whole list.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The service's own binder, kept so tests can reach engine-side shadows through IBrowserHost.
     */
    private IBinder service;
    private Browser browser;

    @Before
    public void startBrowser() throws InterruptedException {
        ReflectionHelpers.setStaticField(Browser.class, "instance", null);
        ReflectionHelpers.setStaticField(BrowserHost.class, "instance", null);
        // The host's part, as in BrowserStartupTest: the binding hands over the service's binder.
        service = Robolectric.buildService(com.norsavex.core.browser.BundledBrowserService.class)
                .create().get().onBind(new Intent());
        // Robolectric does not start bound services, so binding this component hands back the
        // binder built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                "com.norsavex.core.browser", "com.norsavex.core.browser.BundledBrowserService"), service);
        boolean[] initialized = {false};
        browser = Browser.getInstance();
        browser.initialize(RuntimeEnvironment.getApplication(), new Browser.InitializationCallback() {
            @Override
            public void onInitialized() {
                initialized[0] = true;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        // Initialization completes asynchronously; onError throws so a failed start fails the
        // test.
        runUntil(() -> initialized[0]);
    }

    /**
     * Pumps the main looper up to 500 times with 10 ms sleeps, about five seconds in all. It
     * returns quietly on timeout, so the assertion that follows is what fails.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mdsUserAgentAnswersForEachBrowserVersionAsked() throws Exception {
        Bundle[] answer = {null};
        // Asks for two browser versions, 120 and 126, in one call.
        browser.requestMdsUserAgent("app-1", new int[] {120, 126},
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        answer[0] = resultData;
                    }
                });
        runUntil(() -> answer[0] != null);

        String chrome = "Chrome/" + ShadowBrowserHost.ENGINE_VERSION;
        assertArrayEquals(new String[] {
                ShadowBrowserHost.USER_AGENT.replace(chrome, "Chrome/120.0.0.0"),
                ShadowBrowserHost.USER_AGENT.replace(chrome, "Chrome/126.0.0.0")},
                answer[0].getStringArray("result"));
    }

    @Test
    public void clearBrowserContextDropsThatContextsCookiesOnly() {
        CookieManager shop = browser.getCookieManager("shop");
        CookieManager news = browser.getCookieManager("news");
        shop.setCookie("https://shop.example/", "cart=3", null);
        news.setCookie("https://news.example/", "seen=1", null);
        // Lets both cookie writes reach the host before the context is cleared.
        idle();

        browser.clearBrowserContext("shop");
        idle();

        // Only the shop context's cookie is gone; the news context's cookie survives.
        assertNull(shop.getCookie("https://shop.example/"));
        assertEquals("seen=1", news.getCookie("https://news.example/"));
    }

    @Test
    public void aPagesNotificationIsShownClickedAndClosed() throws Exception {
        WebNotification[] shown = {null};
        browser.setWebNotificationHandler(new WebNotificationHandler() {
            @Override
            public void displayNotification(WebNotification notification) {
                shown[0] = notification;
                seen.add("display " + notification.getTitle() + " " + notification.getActions().get(0).getTitle());
            }

            @Override
            public void closeNotification(String notificationId) {
                seen.add("close " + notificationId);
            }

            @Override
            public void onConnectionToBrowserServiceChanged(boolean connected) {
            }
        });
        // Lets the handler registration reach the host before the page shows a notification.
        idle();
        // The engine-side dispatcher shadow, reached through the host binder as the engine would
        // see it.
        ShadowWebNotificationDispatcherHost page = Shadow.extract(
                IBrowserHost.Stub.asInterface(service).getWebNotificationDispatcherHost());

        // Each action is given as an {id, title} pair; the handler sees the title "Open".
        page.show("n1", "https://news.example", "Hello", "Body", new String[][] {{"open", "Open"}});
        idle();
        // These SDK-side calls are forwarded to the page: onClick() reaches it as index -1 and
        // onClick(0) as action 0.
        shown[0].onShow();
        shown[0].onClick();
        shown[0].onClick(0);
        shown[0].onClose();
        page.close("n1");
        idle();

        // The handler hears only display and close; show and click go the other way, to the page.
        assertEquals(List.of("display Hello Open", "close n1"), seen);
        assertEquals(List.of("show n1", "click n1 -1", "click n1 0", "close n1"), page.getEvents());
    }

    /**
     * Builds a tuner client that logs grants and release requests under its name and collects each
     * request so the test can confirm it later. The client is set before init() so no early
     * callback is missed.
     */
    private BroadcastResource tuner(String name, List<BroadcastResourceReleaseRequest> requests) {
        BroadcastResource resource = new BroadcastResource();
        resource.setBroadcastResourceClient(new BroadcastResourceClient() {
            @Override
            public void onResourceGranted(int resourceId) {
                seen.add(name + " granted " + resourceId);
            }

            @Override
            public void onResourceReleaseRequested(BroadcastResourceReleaseRequest request) {
                seen.add(name + " asked to release");
                requests.add(request);
            }
        });
        resource.init();
        return resource;
    }

    @Test
    public void theTunerIsGrantedThenReleasedToASessionThatForcesItsRequest() {
        // A Fire TV on MediaTek T31, the device that registers tuner resource 0.
        ShadowBuild.setModel("AFTKA");
        ShadowBuild.setBoard("m7632");
        List<BroadcastResourceReleaseRequest> requests = new ArrayList<>();
        BroadcastResource first = tuner("first", requests);
        first.setResourceNeeded();
        idle();
        BroadcastResource second = tuner("second", requests);
        // A forced request makes the current holder give the tuner up, rather than queueing behind
        // it.
        second.forceRequestBroadcastResource();
        idle();
        // At this point the second session has not been granted; the first has only been asked to
        // release.
        assertEquals(List.of("first granted 0", "first asked to release"), seen);

        // Confirming the request completes the release, and the tuner then passes to the waiting
        // session.
        requests.get(0).confirm();
        idle();

        assertEquals(1, ShadowBroadcastResourceHost.releasesCompleted());
        assertEquals(List.of("first granted 0", "first asked to release", "second granted 0"), seen);
    }

    /**
     * Puts the WebView in an activity, initializes it, attaches an observer that logs every
     * media-session change, and starts playback on the page's media session. The observer is
     * attached before play, so the first events are logged.
     */
    private void playingPage(WebView webView) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(webView);
        webView.init();
        idle();
        webView.setMediaSessionObserver(new MediaSessionObserver() {
            @Override
            public void onStateChanged(boolean controllable, boolean paused) {
                seen.add("controllable " + controllable + " paused " + paused);
            }

            @Override
            public void onMetadataChanged(MediaSessionMetadata metadata) {
                seen.add("title " + metadata.title);
            }

            @Override
            public void onActionsChanged(Set<MediaSessionAction> actions) {
                // The TreeSet puts the actions in their natural order, so the logged string does
                // not depend on the set's iteration order.
                seen.add("actions " + new TreeSet<>(actions));
            }
        });
        // The newest engine window is the one init() above created for this WebView.
        List<ShadowOmiWebWindowAndroid.Window> windows = ShadowOmiWebWindowAndroid.windows();
        MediaSessionImpl session = (MediaSessionImpl)
                windows.get(windows.size() - 1).javaWindow.getPrimaryViewMediaSession();
        // The two action codes show up in the observer as PLAY and PAUSE.
        session.play(new MediaMetadata("Song", "Band", "Album"), Set.of(0, 1));
        idle();
    }

    @Test
    public void aMediaSessionPausedAndResumedFromTheControllerTellsTheObserver() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        playingPage(webView);
        MediaSessionController controller = webView.getMediaSessionController();

        controller.suspend();
        idle();
        assertTrue(controller.isPaused());
        controller.resume();
        idle();

        // Play produces title, actions and an unpaused state; suspend and resume then add one
        // state line each.
        assertEquals(List.of("title Song", "actions [PLAY, PAUSE]", "controllable true paused false",
                "controllable true paused true", "controllable true paused false"), seen);
        assertFalse(controller.isPaused());
    }

    @Test
    public void stopAllGlobalMediaStopsWhatPlays() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        playingPage(webView);
        assertTrue(webView.getMediaSessionController().isControllable());

        browser.stopAllGlobalMedia();
        idle();

        // After stopAllGlobalMedia the page's session is no longer controllable.
        assertFalse(webView.getMediaSessionController().isControllable());
    }
}
