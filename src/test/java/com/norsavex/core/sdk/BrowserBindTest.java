/*
 * Checks that Browser.initialize gives up when the bundled browser service cannot be bound. With
 * that component declared unbindable, onError reports a bind failure only after the retries run
 * out, and the browser stays uninitialized.
 */
package com.norsavex.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserBindTest {
    @Test
    public void givesUpAfterFourBindAttemptsHalfASecondApart() {
        // Clears the singleton so this test gets a fresh Browser rather than one another test left
        // initialized.
        ReflectionHelpers.setStaticField(Browser.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // As on a device: unbinding does not report a disconnection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).declareComponentUnbindable(new ComponentName(
                "com.norsavex.core.browser", "com.norsavex.core.browser.BundledBrowserService"));
        final Exception[] error = {null};
        Browser browser = Browser.getInstance();

        browser.initialize(app, new Browser.InitializationCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        // With attempts half a second apart, four attempts fall at 0, 500, 1000 and 1500 ms. At
        // 1499 ms the last one has not run, so no error may have been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(error[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // The extra millisecond reaches 1500 ms, where the final attempt fails and onError fires.
        assertEquals("Could not bind to browser service", error[0].getMessage());
        assertFalse(browser.isInitialized());
    }
}
