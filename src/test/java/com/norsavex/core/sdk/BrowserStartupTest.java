/*
 * Starts the SDK's Browser against the bundled browser service, in its own process as Robolectric
 * models it, and checks the handshake between them. startService clears both singletons and wraps
 * the service binder in RemoteBinder, so every call is marshalled through Parcels as across
 * processes. Some tests go through Browser.initialize, which runs the handshake asynchronously;
 * others call IBrowserHost.initialize directly with a RecordingClient to check the host's
 * refusals. Each test pumps the main looper with runUntil until an outcome arrives.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.norsavex.core.shared.BrowserInfo;
import com.norsavex.core.shared.IBrowserHost;
import com.norsavex.core.shared.IBrowserHostClient;
import com.norsavex.core.shared.IClientSessionFactory;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserProcess.class)
public class BrowserStartupTest {
    /**
     * The version and hash this SDK build presents to the host; refusesAPeerWithAnotherHash swaps
     * the hash for "0000" to make the check fail.
     */
    private static final String SDK_VERSION = "4.25/arm";
    private static final String SDK_HASH =
            "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc";

    private IBinder service;

    /** What the app's client hears from BrowserHost when it talks to it directly. */
    private static class RecordingClient extends IBrowserHostClient.Stub {
        String error;
        boolean initialized;

        @Override
        public void onError(String message) {
            error = message;
        }

        @Override
        public void onInitialized(int pid, String sdkVersion, String sdkHash,
                IClientSessionFactory sessionFactory, Bundle browserInfo) {
            initialized = true;
        }
    }

    /**
     * The service's binder as another process sees it: no local interface, so calls go through
     * the generated proxy and Parcels to the service's onTransact.
     */
    private static class RemoteBinder extends Binder {
        private final IBinder service;

        RemoteBinder(IBinder service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Forwards the raw transaction, so arguments and replies pass through Parcels in both
            // directions.
            return service.transact(code, data, reply, flags);
        }
    }

    /**
     * Does nothing; the tests only need a handler to be registered.
     */
    private static class NotificationHandler implements WebNotificationHandler {
        @Override
        public void displayNotification(WebNotification notification) {
        }

        @Override
        public void closeNotification(String notificationId) {
        }

        @Override
        public void onConnectionToBrowserServiceChanged(boolean isConnected) {
        }
    }

    @Before
    public void startService() {
        // Both singletons live as long as their process; every test starts both processes anew.
        ReflectionHelpers.setStaticField(Browser.class, "instance", null);
        ReflectionHelpers.setStaticField(BrowserHost.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Wrapped so that Browser's own binding also receives the remote-style binder.
        service = new RemoteBinder(Robolectric.buildService(com.norsavex.core.browser.BundledBrowserService.class).create().get()
                .onBind(new Intent()));
        // Robolectric does not start bound services: the binding hands over the service's binder
        // for the component the manifest meta-data names.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.norsavex.core.browser", "com.norsavex.core.browser.BundledBrowserService"),
                service);
    }

    /**
     * Same pump as elsewhere: up to 500 rounds of idle and a 10 ms sleep, returning quietly on
     * timeout.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Returns the error initialize reported, or null once the browser is initialized. */
    private static Exception initialize(Browser browser) throws InterruptedException {
        final boolean[] initialized = {false};
        final Exception[] error = {null};
        browser.initialize(RuntimeEnvironment.getApplication(), new Browser.InitializationCallback() {
            @Override
            public void onInitialized() {
                initialized[0] = true;
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        // Waits for either outcome. If neither arrives it also returns null, so callers check
        // isInitialized where that matters.
        runUntil(() -> initialized[0] || error[0] != null);
        return error[0];
    }

    @Test
    public void initializeReachesOnInitializedAndAnswersThroughTheBinder() throws Exception {
        Browser browser = Browser.getInstance();

        assertNull(initialize(browser));
        assertTrue(browser.isInitialized());
        // The user agent and the engine version below come from the host's shadow, read back
        // through the binder.
        assertEquals(ShadowBrowserHost.USER_AGENT, browser.getDefaultUserAgent());
        BrowserInfo info = browser.getBrowserInfo();
        assertNotNull(info);
        assertEquals(ShadowBrowserHost.ENGINE_VERSION, info.getChromiumVersion());
    }

    @Test
    public void aBrowserInitializedAgainRegistersItsNotificationHandlerAgain() throws Exception {
        // As on a device: unbinding does not report a disconnection.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        Browser browser = Browser.getInstance();
        assertNull(initialize(browser));
        browser.setWebNotificationHandler(new NotificationHandler());
        // dispose unbinds without a disconnection report, so only the next initialize can put the
        // handler back on the new connection.
        browser.dispose();

        assertNull(initialize(browser));
        browser.setWebNotificationHandler(new NotificationHandler());
        // Delivers the second registration to the host.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebNotificationDispatcherHost engine = Shadow.extract(
                IBrowserHost.Stub.asInterface(service).getWebNotificationDispatcherHost());
        // The engine side has a display handler again after re-initializing.
        assertTrue(engine.isDisplaySet());
    }

    @Test
    public void refusesAPeerWithAnotherHash() throws Exception {
        RecordingClient client = new RecordingClient();
        // The pid is arbitrary, and only the hash differs from a valid handshake.
        IBrowserHost.Stub.asInterface(service).initialize(1234, SDK_VERSION, "0000", client);
        runUntil(() -> client.error != null);

        // The message is passed as the assertion text, so a failure shows what the host actually
        // said.
        assertTrue(client.error, client.error.startsWith("Peer version mismatch!"));
        assertFalse(client.initialized);
    }

    @Test
    public void refusesASecondConnectionFromTheSamePid() throws Exception {
        RecordingClient first = new RecordingClient();
        RecordingClient second = new RecordingClient();
        IBrowserHost host = IBrowserHost.Stub.asInterface(service);
        host.initialize(1234, SDK_VERSION, SDK_HASH, first);
        // Same pid as the first call, while that connection is still in place.
        host.initialize(1234, SDK_VERSION, SDK_HASH, second);
        runUntil(() -> first.initialized || first.error != null);

        // The refusal is checked only after the first handshake has finished, so it must have
        // arrived by then.
        assertEquals("Already connected", second.error);
        assertNull(first.error);
        assertTrue(first.initialized);
    }
}
