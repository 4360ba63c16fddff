/*
 * Checks that WebNotificationDispatcherHost matches dispatchers by binder rather than by the proxy
 * object it receives, and that a dispatcher whose binder throws DeadObjectException does not keep
 * the slot. Each test reads whether a display is set from the host's Robolectric shadow after a
 * run of set and unset calls.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.DeadObjectException;
import android.os.IBinder;

import com.norsavex.core.shared.IWebNotificationDispatcher;
import com.norsavex.core.shared.WebNotificationData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class WebNotificationDispatcherHostTest {
    /**
     * As a Stub, asBinder returns the dispatcher itself. connected keeps every onConnected
     * argument in order, so one true can be told apart from a true followed by a false.
     */
    private static class Dispatcher extends IWebNotificationDispatcher.Stub {
        final List<Boolean> connected = new ArrayList<>();

        @Override
        public void displayNotification(WebNotificationData data) {
        }

        @Override
        public void closeNotification(String id) {
        }

        @Override
        public void onConnected(boolean isConnected) {
            connected.add(isConnected);
        }
    }

    /** What the host receives from another process: a new proxy over the dispatcher's binder. */
    private static IWebNotificationDispatcher proxyOf(final Dispatcher dispatcher) {
        // Each call builds a distinct object, so two proxies of one dispatcher are unequal and
        // match only through asBinder.
        return new IWebNotificationDispatcher() {
            @Override
            public void displayNotification(WebNotificationData data) {
                dispatcher.displayNotification(data);
            }

            @Override
            public void closeNotification(String id) {
                dispatcher.closeNotification(id);
            }

            @Override
            public void onConnected(boolean isConnected) {
                dispatcher.onConnected(isConnected);
            }

            @Override
            public IBinder asBinder() {
                return dispatcher;
            }
        };
    }

    @Test
    public void aDispatcherUnsetThroughAnotherProxyFreesTheDisplay() throws Exception {
        WebNotificationDispatcherHost host = new WebNotificationDispatcherHost();
        ShadowWebNotificationDispatcherHost engine = Shadow.extract(host);
        Dispatcher first = new Dispatcher();
        Dispatcher second = new Dispatcher();

        host.setDispatcher(proxyOf(first));
        assertTrue(engine.isDisplaySet());
        // A fresh proxy is passed here, so the display is freed only if the host compares binders.
        host.unsetDispatcher(proxyOf(first));
        assertFalse(engine.isDisplaySet());
        host.setDispatcher(proxyOf(second));

        // Each dispatcher gets exactly one true and never a false, even though the first is unset.
        assertEquals(List.of(true), first.connected);
        assertEquals(List.of(true), second.connected);
    }

    @Test
    public void aDispatcherWhoseProcessDiedDoesNotBlockTheNextOne() throws Exception {
        WebNotificationDispatcherHost host = new WebNotificationDispatcherHost();
        ShadowWebNotificationDispatcherHost engine = Shadow.extract(host);
        // Every method on this binder throws DeadObjectException, so any call the host makes on it
        // fails as if its process had died.
        IBinder deadBinder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] {IBinder.class}, (proxy, method, args) -> {
                    throw new DeadObjectException();
                });
        Dispatcher next = new Dispatcher();

        host.setDispatcher(new Dispatcher() {
            @Override
            public IBinder asBinder() {
                return deadBinder;
            }
        });
        host.setDispatcher(proxyOf(next));

        // The second dispatcher still connects and the display ends up set.
        assertEquals(List.of(true), next.connected);
        assertTrue(engine.isDisplaySet());
    }
}
