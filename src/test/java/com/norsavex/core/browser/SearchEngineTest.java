/*
 * Starts BrowserActivity with the device locale set to Japanese in Japan (qualifier ja-rJP), types
 * a query into the address bar and checks that it loads a Yahoo search URL.
 */
package com.norsavex.core.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.norsavex.core.sdk.ShadowBrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshBrowserApp.class, shadows = ShadowBrowserProcess.class, qualifiers = "ja-rJP")
public class SearchEngineTest {
    @Test
    public void aSearchFromTheAddressBarUsesTheCountrysDefaultEngine() {
        AppStart.bindBrowserService();
        BrowserActivity activity = AppStart.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("skip-first-run", true)).get();
        BrowserFragment2 browser = AppStart.awaitBrowser(activity);

        AddressBarInput input = activity.findViewById(R.id.address_bar_input);
        input.setText("tv guide");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();

        // Yahoo takes the query in its p parameter, with spaces encoded as plus signs: "tv guide"
        // becomes p=tv+guide.
        assertEquals("https://search.yahoo.com/search?p=tv+guide", AppStart.currentTab(browser).getUrl());
    }
}
